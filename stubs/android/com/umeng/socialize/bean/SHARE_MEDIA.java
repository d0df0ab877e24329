// Stand-in for the com.umeng.socialize sign-in SDK, which is not served: the platforms the app
// signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
