/*
 * Returns this activity's target package; ShareFriendActivity returns the same one.
 */
package com.torlaza.cn.app;

/**
 * 分享给微信好友
 */
public class ShareWechatActivity extends ShareActivity {

    @Override
    protected String getSharePackage() {
        return "com.tencent.mm";
    }
}
