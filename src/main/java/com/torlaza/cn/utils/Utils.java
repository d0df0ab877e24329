package com.torlaza.cn.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.torlaza.cn.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Device id, screen sizes, permission checks and bitmap files.
 */
public class Utils {

    /**
     * ANDROID_ID, sent to the server as the device's id (IMEI / uuid).
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(AppApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics(AppApplication.getAppContext()).widthPixels;
    }

    /**
     * Sets the view's width and height in pixels; 0 keeps that side as it is.
     */
    public static void adjustWHPX(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static boolean checkGrantPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes the bitmap as a JPEG to dir/name and returns the file, or null when it cannot be written.
     */
    public static File saveFile(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
