/*
 * Supplies ShareActivity with the package of the app to share to.
 */
package com.torlaza.cn.app;

/**
 * 分享给QQ好友
 */
public class ShareQQActivity extends ShareActivity {

    @Override
    protected String getSharePackage() {
        return "com.tencent.mobileqq";
    }
}
