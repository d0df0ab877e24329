/*
 * Shows a titled web page whose address arrives in the launching intent, by hosting one browser
 * fragment. initView reads the URL and title extras and sets the title bar. It then adds the
 * fragment once under its tag, using the intent's extras plus the URL as the fragment's arguments.
 * The back icon finishes the activity.
 */
package com.torlaza.cn.app.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.base.BrowserFragment;
import com.torlaza.cn.utils.TagUtil;

/***
 * 便民服务
 */

public class BianminWebViewActivity extends BaseActivity {
    public String url;
    public String title;
    @BindView(R.id.common_title)
    TextView common_title;

    /**
     * Only the back icon is bound, so every click that reaches this method closes the page.
     */
    @OnClick({R.id.iv_common_back})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_bianmin_detial;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        Intent data = getIntent();
        try {
            url = data.getStringExtra(TagUtil.PARAM_URL);
            title = data.getStringExtra(TagUtil.PARAM_TITLE);

            common_title.setText(title);
        } catch (Exception e) {
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag lookup skips the add when a fragment with that tag is already attached, such as
        // one the fragment manager restored after recreation, so the page is not stacked twice.
        if (fragmentManager.findFragmentByTag(BrowserFragment.tag) == null) {
            BrowserFragment browserFragment = new BrowserFragment();
            // The arguments reuse the whole extras bundle, so the title and any other extras reach
            // the fragment too; the URL key is written again with the value read above.
            Bundle ex = getIntent().getExtras();
            ex.putString(TagUtil.PARAM_URL, url);
            browserFragment.setArguments(ex);
            transaction.add(R.id.rootview, browserFragment, BrowserFragment.tag).show(browserFragment);
            // Allowing state loss lets the add go through even after the activity state has been
            // saved.
            transaction.commitAllowingStateLoss();
        }
    }

}
