// Stand-in for the com.umeng.socialize sign-in SDK, which is not served. The sign-in service is
// not rebuilt: getPlatformInfo answers at once with a fixed stand-in profile for the platform, so
// the app's own third-party login path runs.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI sInstance;

    public static UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * Profile keys: "uid" ("qq-standin-uid", "weixin-standin-uid"), "name" and "iconurl" (empty).
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String id = platform.name().toLowerCase();
        Map<String, String> data = new HashMap<>();
        data.put("uid", id + "-standin-uid");
        data.put("name", platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户");
        data.put("iconurl", "");
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    /**
     * Nothing to do: the stand-in opens no sign-in screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
