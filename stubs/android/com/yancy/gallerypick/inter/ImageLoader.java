// Stand-in for the com.yancy.gallerypick image picker, which is not served: the app's image loader,
// which draws the picker's thumbnails.
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

public interface ImageLoader {
    void displayImage(Activity activity, Context context, String path, GalleryImageView imageView, int width, int height);

    void clearMemoryCache();
}
