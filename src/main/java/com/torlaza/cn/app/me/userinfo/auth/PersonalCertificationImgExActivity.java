/*
 * Shows the example-photo layout with a single button that closes the screen. The button
 * background is tinted with the theme colour from preferences.
 */
package com.torlaza.cn.app.me.userinfo.auth;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.utils.GlobalInfoPreference;

public class PersonalCertificationImgExActivity extends Activity implements View.OnClickListener {
    TextView submit;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_author_img_example);
        submit = findViewById(R.id.submit);
        String color = GlobalInfoPreference.getInstance().getColor();
        // The button background must be a GradientDrawable, and the stored colour must be
        // parseable, or startup throws.
        GradientDrawable gradientDrawable = (GradientDrawable) submit.getBackground();
        gradientDrawable.setColor(Color.parseColor(color));
        submit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // submit is the only view given this listener, so every click here closes the activity.
        switch (v.getId()){
            case R.id.submit:
                finish();
                break;
        }
    }
}
