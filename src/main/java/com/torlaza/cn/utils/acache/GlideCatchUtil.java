package com.torlaza.cn.utils.acache;

import com.bumptech.glide.Glide;
import com.torlaza.cn.AppApplication;
import com.torlaza.cn.utils.FileUtils;
import com.torlaza.cn.widget.GlideCatchConfig;

import java.io.File;
import java.util.Locale;

/**
 * Glide图片缓存
 * Measures and clears Glide's image cache. The disk cache is the folder GlideConfiguration sets:
 * cacheDir/image_catch_glide.
 */
public class GlideCatchUtil {
    private static GlideCatchUtil instance;

    private GlideCatchUtil() {
    }

    public static GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    /**
     * Size of the disk cache as text, e.g. "12.34MB".
     */
    public String getCacheSize() {
        File dir = new File(AppApplication.getAppContext().getCacheDir(), GlideCatchConfig.GLIDE_CARCH_DIR);
        return formatSize(FileUtils.getDirSize(dir));
    }

    /**
     * Clears the memory cache at once (main thread) and the disk cache on a background thread.
     */
    public void clearCacheMemory() {
        Glide.get(AppApplication.getAppContext()).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(AppApplication.getAppContext()).clearDiskCache();
            }
        }).start();
    }

    private String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fkB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
