/*
 * Supplies ShareActivity with the package of the app to share to.
 */
package com.torlaza.cn.app;

/**
 * 分享到QQ空间
 */
public class ShareQQZoneActivity extends ShareActivity {

    @Override
    protected String getSharePackage() {
        return "com.qzone";
    }
}
