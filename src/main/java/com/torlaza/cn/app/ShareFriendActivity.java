/*
 * Returns this activity's target package; ShareWechatActivity returns the same one.
 */
package com.torlaza.cn.app;

/**
 * 分享到微信朋友圈
 */
public class ShareFriendActivity extends ShareActivity {

    @Override
    protected String getSharePackage() {
        return "com.tencent.mm";
    }
}
