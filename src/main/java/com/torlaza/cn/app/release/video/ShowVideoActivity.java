/*
 * Plays a local video with the system MediaController, taking the path from the launching intent,
 * and stops playback when the screen is destroyed.
 */
package com.torlaza.cn.app.release.video;

import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;

/**
 * 播放视频
 * Plays the local video whose path comes under ReleaseVideoActivity.VIDEO_PATH.
 */
public class ShowVideoActivity extends BaseActivity {
    @BindView(R.id.video_view)
    VideoView videoView;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.release_show_video;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        videoView.setMediaController(new MediaController(this));
        // Playback starts at once; the controller adds pause and seek.
        videoView.setVideoPath(getIntent().getStringExtra(ReleaseVideoActivity.VIDEO_PATH));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping before super.onDestroy releases the player while the view still exists.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
