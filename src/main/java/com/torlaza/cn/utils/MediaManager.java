package com.torlaza.cn.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

/**
 * 语音播放
 * Plays one local voice file at a time and reports when it ends. Not the video recorder in
 * utils.media.
 */
public class MediaManager {
    private Context context;
    private MediaPlayer mediaPlayer;
    private OnVoicePlayCompletListener onVoicePlayCompletListener;

    /**
     * True from playVoice until the file ends or stopPlayVoice is called.
     */
    public boolean isPlaying = false;

    public MediaManager(Context context) {
        this.context = context;
    }

    public void setOnVoicePlayCompletListener(OnVoicePlayCompletListener onVoicePlayCompletListener) {
        this.onVoicePlayCompletListener = onVoicePlayCompletListener;
    }

    /**
     * Stops what is playing and plays the file at path. A file that cannot be played is reported
     * as finished.
     */
    public void playVoice(String path) {
        stopPlayVoice();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoice();
                if (onVoicePlayCompletListener != null) {
                    onVoicePlayCompletListener.onCompletion();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(context, Uri.fromFile(new File(path)));
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayVoice();
            if (onVoicePlayCompletListener != null) {
                onVoicePlayCompletListener.onCompletion();
            }
        }
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            if (isPlaying) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
    }

    public interface OnVoicePlayCompletListener {
        void onCompletion();
    }
}
