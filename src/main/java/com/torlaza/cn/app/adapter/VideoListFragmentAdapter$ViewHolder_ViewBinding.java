/*
 * Fills each view field of a VideoListFragmentAdapter.ViewHolder by id from a video row, and
 * clears those fields again on unbind, following Butter Knife's Unbinder contract.
 */
package com.torlaza.cn.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;
import com.torlaza.cn.widget.MyJCVideoPlayerStandard;

public class VideoListFragmentAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VideoListFragmentAdapter.ViewHolder target;

    @UiThread
    public VideoListFragmentAdapter$ViewHolder_ViewBinding(VideoListFragmentAdapter.ViewHolder target, View source) {
        this.target = target;

        // Butter Knife throws IllegalStateException naming the field if the id is missing or has
        // the wrong view type.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.foot_tag = Utils.findRequiredViewAsType(source, R.id.foot_tag, "field 'foot_tag'", TextView.class);
        target.foot_comment = Utils.findRequiredViewAsType(source, R.id.foot_comment, "field 'foot_comment'", TextView.class);
        target.foot_left = Utils.findRequiredViewAsType(source, R.id.foot_left, "field 'foot_left'", ImageView.class);
        target.foot_share = Utils.findRequiredViewAsType(source, R.id.foot_share, "field 'foot_share'", ImageView.class);
        target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
        target.jc_video = Utils.findRequiredViewAsType(source, R.id.jc_video, "field 'jc_video'", MyJCVideoPlayerStandard.class);
        target.videoTimeTv = Utils.findRequiredViewAsType(source, R.id.video_time_tv, "field 'videoTimeTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoListFragmentAdapter.ViewHolder target = this.target;
        // Unbinding works once; target is nulled first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field drops the holder's references to the row's views.
        target.title = null;
        target.foot_tag = null;
        target.foot_comment = null;
        target.foot_left=null;
    target.foot_share=null;
        target.bottom = null;
        target.jc_video=null;
        target.videoTimeTv=null;
    }
}
