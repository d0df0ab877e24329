// Stand-in for the com.igexin push SDK, which is not served. The push service is not rebuilt:
// the manager only keeps whether push is on.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager sInstance;

    private boolean mPushOn = true;

    public static PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void turnOnPush(Context context) {
        mPushOn = true;
    }

    public void turnOffPush(Context context) {
        mPushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return mPushOn;
    }
}
