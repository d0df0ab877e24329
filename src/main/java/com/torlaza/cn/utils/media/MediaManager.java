/*
 * Records MP4 video from the camera that CameraUtils holds, and can keep the screen on during
 * recording. startVideo builds a MediaRecorder through initVideoRecorder only when none exists,
 * then starts it; stopVideo stops and releases it, so each later start builds a new recorder and
 * output file. On error the recorder calls stopVideo itself, deletes the file and calls onError;
 * on reaching the five-minute limit it calls stopVideo and onComplete. The wake lock is managed
 * separately through keepScreenActive and releaseWakeLock.
 */
package com.torlaza.cn.utils.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.PowerManager;
import android.view.SurfaceHolder;

import com.torlaza.cn.AppApplication;
import com.torlaza.cn.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 拍摄视频资料类
 */

public class MediaManager {
    private static MediaManager mInstance;
    private MediaRecorder mediaRecorder;
    private Context context = AppApplication.getAppContext();
    private PowerManager.WakeLock mWakeLock;
    private String screenBright = "cpu_on_screen_bright_keyboard_off";
    private boolean isRecording = false;
    private VideoListener videoListener;
    private String videoPath;

    /**
     * Created on the first call and then shared, so the recorder, path and listener are the same
     * for all callers.
     */
    public static MediaManager getInstance() {
        if (mInstance == null) {
            mInstance = new MediaManager();
         }
        return mInstance;
    }

    /**
     * The wake lock is not reference-counted, so one release ends it however often
     * keepScreenActive acquired it.
     */
    public void releaseWakeLock() {
       if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * The lock is created once and marked not reference-counted, so repeated calls keep a single
     * lock held until releaseWakeLock.
     */
    public void keepScreenActive(){
       if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, screenBright);
            mWakeLock.setReferenceCounted(false);
       }
        // Acquired with no timeout, so the lock stays held until releaseWakeLock is called.
        mWakeLock.acquire();
     }

    public MediaRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    public void setMediaRecorder(MediaRecorder mediaRecorder) {
        this.mediaRecorder = mediaRecorder;
    }

    private boolean initVideoRecorder(SurfaceHolder surfaceHolder) {
        // Without external storage no recorder is built and startVideo returns false.
        if (FileUtils.isSdcardExist()) {
            Camera mCamera = CameraUtils.getInstance().getmCamera();
            if(mCamera==null){
                // Opens the camera on demand when none is held, and gives up if that fails.
                if(CameraUtils.getInstance().initCamera(surfaceHolder)){
                    mCamera = CameraUtils.getInstance().getmCamera();
                }else{
                    return false;
                }
            }
            // The preview is stopped and the camera unlocked before setCamera, because
            // MediaRecorder can use the camera only after this process unlocks it.
            mCamera.stopPreview();// 停止预览
            mediaRecorder = new MediaRecorder();
            mCamera.unlock();
            // setCamera and the sources below must come before setOutputFormat, which must come
            // before the encoders, size and output file; otherwise MediaRecorder throws
            // IllegalStateException, which leaves this method uncaught.
            mediaRecorder.setCamera(mCamera);
            // 设置音频录入源
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            // 设置视频图像源
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            //旋转保存视频
            if(CameraUtils.getInstance().isUseFrontCamera()){
                // Stores a rotation hint in the file: 270 degrees for the front camera and 90 for
                // the back, the latter matching the preview rotation CameraUtils sets.
                mediaRecorder.setOrientationHint(270);
            }else{
                mediaRecorder.setOrientationHint(90);
             }

            // 设置视频文件输出的格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 设置音频文件编码
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 设置视频文件编码
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            //设置视频的宽高
            Camera.Size cSize = CameraUtils.getInstance().getCameraSize();
            // With no chosen size the recorder keeps its own default. The bit rate set after this
            // is 384*1024 = 393,216 bits per second.
            if(cSize!=null){
                mediaRecorder.setVideoSize(cSize.width, cSize.height);
            }

            //设置视频编码比特率
            mediaRecorder.setVideoEncodingBitRate(384*1024);
            // 设置录制视频文件的保存路径
            String fileName = FileUtils.getFileName("userName", "mp4");
            // The path is kept in videoPath so getVideoPath and deleteVideoFile can reach the file
            // later.
            videoPath = FileUtils.getInstance().getVideoPath() + "/" + fileName;
            // The maximum duration set after this is 1000*60*5 = 300,000 ms, after which the info
            // listener below fires.
            mediaRecorder.setOutputFile(videoPath);
            // 设置最大录制时间,5分钟
            mediaRecorder.setMaxDuration(1000*60*5);
            // 获取surface
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

            //错误监听
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    // deleteVideoFile runs before videoPath is cleared because it reads that path.
                    stopVideo();
                    deleteVideoFile();
                    videoPath=null;
                    if(videoListener!=null){
                        videoListener.onError();
                    }
                }
            });

            //录制完成监听
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // Only the duration limit is handled; other info codes are ignored.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopVideo();
                        if(videoListener!=null){
                            videoListener.onComplete();
                        }
                    }
                }
            });

            // 准备
            try {
                mediaRecorder.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                // The unprepared recorder is dropped and the camera taken back, so the next start
                // builds a new recorder.
                mediaRecorder.release();
                mediaRecorder = null;
                mCamera.lock();
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean startVideo(SurfaceHolder surfaceHolder){
        // An existing recorder is reused; after stopVideo it is null, so a fresh one with a new
        // file is built.
        if(mediaRecorder==null){
            if(!initVideoRecorder(surfaceHolder)){
                return false;
            }
        }
        mediaRecorder.start();
        isRecording = true;
        return true;
    }

    public void stopVideo() {
        if(mediaRecorder != null) {
            // The listeners are cleared first so neither fires during teardown and calls stopVideo
            // again.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            try {
                // stop throws a RuntimeException when no valid data was recorded, for example
                // right after start; it is ignored so release still runs.
                mediaRecorder.stop();
            } catch (Exception e) {
            }
        }

        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }

        isRecording = false;
    }

    public void deleteVideoFile(){
        try {
            //删除视频文件
            File vFile = new File(videoPath);
            if (vFile.exists()) {
                vFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public VideoListener getVideoListener() {
        return videoListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public interface VideoListener{
        void onError();
        void onComplete();
    }

}
