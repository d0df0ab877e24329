/*
 * Subclasses JCVideoPlayerStandard with only its two constructors, so the player can be created in
 * code and from layouts.
 */
package com.torlaza.cn.widget;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 列表和详情中的视频播放器
 */
public class MyJCVideoPlayerStandard extends JCVideoPlayerStandard {

    public MyJCVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
