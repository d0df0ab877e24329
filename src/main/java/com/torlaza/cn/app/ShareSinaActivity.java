/*
 * Supplies ShareActivity with the package of the app to share to.
 */
package com.torlaza.cn.app;

/**
 * 分享到新浪微博
 */
public class ShareSinaActivity extends ShareActivity {

    @Override
    protected String getSharePackage() {
        return "com.sina.weibo";
    }
}
