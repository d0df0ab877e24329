/*
 * Clips an ImageView's drawing to the largest circle centred in the view, for round avatars.
 */
package com.torlaza.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：内容裁剪成视图内最大的圆
 */
public class CustomImageView extends ImageView {
    private Path clipPath = new Path();

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The path is rebuilt on every draw so it follows size changes; a 100x60 view gets a
        // circle at (50,30) with radius 30.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to super.onDraw, so later drawing on the canvas is not
        // cut.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
