// Stand-in for the com.yancy.gallerypick image picker, which is not served: holds the config and
// opens the picker activity.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;

import com.yancy.gallerypick.activity.GalleryPickActivity;

public class GalleryPick {

    private static GalleryPick sInstance;

    private GalleryConfig galleryConfig;

    public static GalleryPick getInstance() {
        if (sInstance == null) {
            sInstance = new GalleryPick();
        }
        return sInstance;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
        return this;
    }

    public GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }

    /**
     * Calls onStart, then shows the picker; its result goes to the config's IHandlerCallBack.
     */
    public void open(Activity activity) {
        galleryConfig.getIHandlerCallBack().onStart();
        activity.startActivity(new Intent(activity, GalleryPickActivity.class));
    }
}
