/*
 * Loads images into views with Glide, both for the app's own screens through the static loadImage
 * calls and for the gallery picker through the ImageLoader interface. The static overloads only
 * fill in placeholder and error drawables, then share one private loader whose caching depends on
 * the static hasFilePermission flag.
 */
package com.torlaza.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torlaza.cn.AppApplication;
import com.torlaza.cn.R;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;

public class ImageLoadManager implements ImageLoader {

    /**
     * Set through setHasFilePermission and read on every static load; it stays false until a
     * caller sets it.
     */
    public static boolean hasFilePermission = false;

    public static boolean isHasFilePermission() {
        return hasFilePermission;
    }

    public static void setHasFilePermission(boolean hasFilePermission) {
        ImageLoadManager.hasFilePermission = hasFilePermission;
    }

    public static void loadImage(ImageView imageView, String url,int errorImag,int place_holder) {
            RequestOptions options = new RequestOptions()
                    .placeholder(place_holder)
                    .error(errorImag);
            ImageLoadManager.loadImage(imageView, url, options);
    }

    public static void loadImage(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.default_img).error(R.mipmap.default_img);
        ImageLoadManager.loadImage(imageView, url, options);
    }

    private static void loadImage(ImageView imageView, String url, RequestOptions options) {
        // With the flag set, results go to Glide's disk cache and skip memory; without it, disk
        // caching is off and only the memory cache is used. Requests go through the application
        // context, so they are not tied to an activity's lifecycle.
        if(hasFilePermission) {
            options.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
            Glide.with(AppApplication.getAppContext())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }else {
            options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false);
            Glide.with(AppApplication.getAppContext())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    @Override
    public void displayImage(Activity activity, Context context, String path, GalleryImageView imageView, int width, int height) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.default_img).error(R.mipmap.default_img);
        // Uses the caller's context rather than the application context, with the same default
        // drawables as loadImage(ImageView, String).
        Glide.with(context).load(path).apply(options).into(imageView);
    }

    //清理缓存
    @Override
    public void clearMemoryCache() {
    }
}
