package com.torlaza.cn.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Hands the "title" and "url" extras to one platform's app as plain text, then closes. If that app
 * is not installed, the system chooser is shown instead.
 */
public abstract class ShareActivity extends Activity {

    /**
     * Package of the app to share to.
     */
    protected abstract String getSharePackage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
        intent.setPackage(getSharePackage());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            startActivity(Intent.createChooser(intent, "分享到"));
        }
        finish();
    }
}
