/*
 * Plugs into Glide's module hook to set where the disk image cache lives and how large it is; no
 * extra components are registered.
 */
package com.torlaza.cn.utils.acache;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * des: 配置glide磁盘缓存
 */

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cache sits in a named folder of the app's internal cache directory and is capped at
        // 150,000,000 bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_catch_glide", 150000000));
    }

    @Override
    public void registerComponents(Context context, Registry registry) {
        // nothing to do
    }
}
