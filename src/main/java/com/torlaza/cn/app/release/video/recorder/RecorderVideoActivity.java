/*
 * Runs a press-and-hold video recorder screen that shows a full-screen camera preview, keeps the
 * screen bright with a wake lock, and leaves opening, recording and deleting to the CameraUtils
 * and MediaManager singletons. Pressing the start button begins a take, and releasing it calls
 * stop, which checks the 5 s minimum and enables either the start button or the discard and send
 * buttons. ProgressHandler ticks every 500 ms to fill the progress bar, sharing lastStartTime and
 * lastStopTime with the activity. Sending scans the file with MediaScannerConnection and returns
 * its path as the activity result. Backing out, pausing, losing the surface and destruction all
 * stop recording and release the camera.
 */
package com.torlaza.cn.app.release.video.recorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import cn.common.baselib.utils.Logger;

import com.torlaza.cn.R;
import com.torlaza.cn.app.release.video.MCode;
import com.torlaza.cn.utils.Utils;
import com.torlaza.cn.utils.media.CameraUtils;
import com.torlaza.cn.utils.media.MediaManager;

/**
 * 类<code>RecorderVideoActivity</code>是拍摄视频Activity
 */
public class RecorderVideoActivity extends Activity implements View.OnClickListener,
        SurfaceHolder.Callback {
    private static final String TAG = RecorderVideoActivity.class.getSimpleName();

    /**
     * 用做WakeLock name
     */
    private static final String CLASS_LABEL = "RecordActivity";

    protected Logger mLogger = Logger.createLogger(this.getClass()
            .getSimpleName());

    private VideoView mVideoView; // 视频记录显示控件
    private ImageView btnStart; // 开始拍摄按钮
    private ImageView recorder_left; // 关闭录制
    private ImageView recorder_right; // 发送视频
    private ImageView back_img; // 关闭录制
    private ImageView btn_switch;//摄像头切换
    private ImageView flash_lamp;//闪光灯
    private ProgressBar video_progressbar;


    /**
     * Acquired in onCreate and again in onResume when null, then released and set to null in
     * onPause and onDestroy, so null means the lock is not held.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * 上次录制开始时间
     */
    long lastStartTime = 0L;
    /**
     * 上次录制结束时间
     */
    long lastStopTime = 0L;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so its
     * ticks run on the main thread, where the progress bar may be updated.
     */
    protected ProgressHandler progressHandler = new ProgressHandler();

    /**
     * The bar value is in whole seconds, fed by ProgressHandler both while ticking and once more
     * when a take stops.
     */
    public void updateProgress(int seconds) {
        video_progressbar.setProgress(seconds);
    }

    //扫描录制好的视频文件
    MediaScannerConnection msc = null;
    /**
     * Created on the first send and reused, and dismissed in onScanCompleted.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 隐藏标题
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 隐藏状态栏
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            setContentView(R.layout.em_recorder_activity);
            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the display on and bright while this screen is open.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    CLASS_LABEL);
            mWakeLock.acquire();
            CameraUtils.getInstance().reSetStatus();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        video_progressbar = findViewById(R.id.video_progressbar);
        flash_lamp = findViewById(R.id.flash_lamp);
        back_img = findViewById(R.id.back_img);
        btn_switch = findViewById(R.id.switch_btn);
        mVideoView = findViewById(R.id.mVideoView);
        btnStart = findViewById(R.id.recorder_start);
        recorder_left = findViewById(R.id.recorder_left);
        recorder_right = findViewById(R.id.recorder_right);
        btnStart.setOnClickListener(this);
        // Press starts a take and release ends it; returning false lets the view's own touch
        // handling still run.
        btnStart.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press during an active recording is ignored.
                        if (MediaManager.getInstance().isRecording())
                            return false;
                        // Cooldown after the last take: a stop at 10,000 ms and a press at 11,500
                        // ms gives 1,500 ≤ 2,000, so the press is ignored; lastStopTime of 0 means
                        // no take yet.
                        if (lastStopTime != 0
                                && System.currentTimeMillis() - lastStopTime <= 2000) {
                            return false;
                        }
                        // When recording cannot start, a dialog is shown and neither the timer nor
                        // lastStartTime is touched.
                        if (!MediaManager.getInstance().startVideo(mVideoView.getHolder())) {
                            showDialog("打卡设备失败");
                            return false;
                        }
                        recorder_left.setEnabled(false);
                        // Set only after a successful start, so the 5 s check in stop measures
                        // from here.
                        lastStartTime = System.currentTimeMillis();
                        progressHandler.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing ends the take only if it is still running; stop() checks this
                        // again.
                        if (MediaManager.getInstance().isRecording()) stop();
                        break;
                }
                return false;
            }
        });
        recorder_left.setOnClickListener(this);
        recorder_right.setOnClickListener(this);
        back_img.setOnClickListener(this);
        btn_switch.setOnClickListener(this);
        flash_lamp.setOnClickListener(this);
        btnStart.setEnabled(true);
        // The tag starts at back_1, marking the discard button as unarmed for onClick.
        recorder_left.setTag(R.mipmap.back_1);
        // Registers the surface callbacks, so surfaceCreated opens the camera once the preview
        // surface exists.
        initSurfaceHolder();

        // The listener is set to null again in back and onPause.
        MediaManager.getInstance().setVideoListener(new MediaManager.VideoListener() {
            @Override
            public void onError() {
                showToast("录制出错，请重新录制");
            }

            @Override
            public void onComplete() {
                showToast("最多录制300s视频");
            }
        });


    }

    /**
     * Called here, before each flash or camera switch, and from surfaceCreated, so the activity is
     * registered on the preview holder before CameraUtils uses it.
     */
    public void initSurfaceHolder(){
        SurfaceHolder mSurfaceHolder = mVideoView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 返回按钮处理
     *
     * @param view
     */
    public void back(View view) {
        // Stops recording, drops the listener, deletes any recorded file and releases the camera
        // before finishing, so leaving this way discards the take.
        MediaManager.getInstance().stopVideo();
        MediaManager.getInstance().setVideoListener(null);
        MediaManager.getInstance().deleteVideoFile();
        CameraUtils.getInstance().releaseCamera();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only replaces a lock that onPause dropped, because onCreate already acquired one on
        // first start.
        if (mWakeLock == null) { // 锁屏后恢复WakeLock
            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    CLASS_LABEL);
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After releasing the lock, recording and the camera are shut down and the activity
        // finishes, so a paused screen is never resumed with a live preview.
        if (mWakeLock != null) { // 锁屏时释放休眠
            mWakeLock.release();
            mWakeLock = null;
        }
        MediaManager.getInstance().stopVideo();
        CameraUtils.getInstance().releaseCamera();
        MediaManager.getInstance().setVideoListener(null);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                back(null);
                break;
            case R.id.flash_lamp:
                // Flash changes are refused while recording; otherwise the holder is registered
                // again and passed to CameraUtils.
                if (MediaManager.getInstance().isRecording()){
                    showToast("正在录制视频");
                } else {
                    initSurfaceHolder();
                    CameraUtils.getInstance().switchLamp(mVideoView.getHolder());
                }
                break;
            case R.id.switch_btn:
                // The camera switch follows the same rule as the flash.
                if (MediaManager.getInstance().isRecording()){
                    showToast("正在录制视频");
                } else {
                    initSurfaceHolder();
                    CameraUtils.getInstance().switchCamera(mVideoView.getHolder());
                }
                break;
            case R.id.recorder_left:
                // The tag holds the current icon id and drives a two-tap delete. The first tap
                // arms it by switching to chahao_1, and the second deletes the file, switches
                // back and lets a new take start.
                Integer status = (Integer) recorder_left.getTag();
                if (R.mipmap.back_1 == status){
                    // With no recorded path, the first tap only shows a toast and the button stays
                    // unarmed.
                    if (TextUtils.isEmpty(MediaManager.getInstance().getVideoPath())){
                        showToast("请先录制视频");
                    } else {
                        recorder_left.setImageResource(R.mipmap.chahao_1);
                        recorder_left.setTag(R.mipmap.chahao_1);
                    }
                } else {
                    // On the armed tap, the file is deleted only when a path exists; the toast
                    // appears in both cases.
                    if (!TextUtils.isEmpty(MediaManager.getInstance().getVideoPath())){
                        recorder_left.setImageResource(R.mipmap.back_1);
                        recorder_left.setTag(R.mipmap.back_1);
                        MediaManager.getInstance().deleteVideoFile();
                        btnStart.setEnabled(true);
                    }
                    showToast("文件已删除");
                }

                break;
            case R.id.recorder_right:
                // Sending needs a recorded path, otherwise only a toast is shown.
                if (TextUtils.isEmpty(MediaManager.getInstance().getVideoPath())){
                    showToast("请先录制视频");
                } else {
                    sendVideo(null);
                }
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initSurfaceHolder();
        // The camera is opened on the new surface; on failure the dialog is shown and sizing is
        // skipped.
        boolean isOpen = CameraUtils.getInstance().initCamera(holder);
        if (!isOpen){
            showDialog("打卡设备失败");
            return;
        }
        Camera.Size previewSize = CameraUtils.getInstance().getCameraSize();
        if (previewSize != null){
            Log.i(" Camera.Size  ","  w "+previewSize.width +"  h "+previewSize.height);
            int screenWidth = Utils.getDisplayMetrics(this).widthPixels;
            // Preview sizes are landscape and shown turned by 90 degrees, so the portrait height is
            // width * previewWidth / previewHeight. For example, a 1280x720 preview on a 1080 px
            // wide screen gives 1080 * 1280 / 720 = 1920 px.
            int screenHeight = (int) (screenWidth * ((float)previewSize.width / (float)previewSize.height));
            Log.i(" Camera.Size  ","  w "+screenWidth +"  h "+screenHeight);
            Utils.adjustWHPX(mVideoView, screenWidth, screenHeight);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Each surface change asks a present camera for one autofocus; the callback is empty, so
        // the result is ignored.
        Camera mcamera = CameraUtils.getInstance().getmCamera();
        if (mcamera != null){
            mcamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {

                }
            });
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the preview surface gone, recording is stopped and the camera released.
        MediaManager.getInstance().stopVideo();
        CameraUtils.getInstance().releaseCamera();
    }


    /**
     * 停止拍摄,释放资源
     */
    private void stop() {
        // The guard makes repeated calls, such as from ACTION_UP, do nothing once recording has
        // ended.
        if (!MediaManager.getInstance().isRecording())
            return;
        MediaManager.getInstance().stopVideo();
        // Set before progressHandler.stop(), which reads both timestamps to choose the final bar
        // value.
        lastStopTime = System.currentTimeMillis();
        progressHandler.stop();

        // A 5,005 ms take counts as too short: start is enabled again and send and discard are
        // disabled. A 6,200 ms take is accepted, and start stays disabled until the file is
        // discarded.
        if (lastStopTime - lastStartTime < 5010) {
            showToast("最少录制5s");
            recorder_left.setEnabled(false);
            recorder_right.setEnabled(false);
            btnStart.setEnabled(true);
        } else {
            showToast("录制结束");
            recorder_left.setEnabled(true);
            recorder_right.setEnabled(true);
            btnStart.setEnabled(false);
        }
    }

    /**
     * 发送拍摄的视频
     *
     * @param view
     */
    public void sendVideo(View view) {
        // Built once. connect() leads to onMediaScannerConnected, which scans the current video
        // path; onScanCompleted then disconnects, dismisses the dialog, returns the scanned path
        // and finishes.
        if (msc == null) {
            msc = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    msc.disconnect();
                    progressDialog.dismiss();
                    // The result is the launching intent with the path added under
                    // MCode.VIDEO_PATH.
                    setResult(RESULT_OK, getIntent().putExtra(MCode.VIDEO_PATH, path));
                    finish();
                }

                @Override
                public void onMediaScannerConnected() {
                    msc.scanFile(MediaManager.getInstance().getVideoPath(), "video/*");
                }

            });
        }
        // The dialog is created before connect(), so it exists when onScanCompleted dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("processing...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // Connecting is asynchronous; the rest of the send happens in the callbacks above.
        msc.connect();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the stop and release done elsewhere, and releases the wake lock if onPause has
        // not already done so.
        MediaManager.getInstance().stopVideo();
        CameraUtils.getInstance().releaseCamera();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key discards the take like the close button.
        back(null);
    }

    /**
     * 显示Toast消息
     *
     * @param msg
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a non-cancelable message whose OK button only closes it.
     */
    private void showDialog(String msgCode) {
        new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(msgCode)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false).show();
    }

    /**
     * 系统字体大小调整干扰, 重写此方法
     */
    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every call, so settings such as the system font
        // scale do not change this screen's text sizes.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Posts message 0 to itself in a loop while a take runs; start() begins the loop and stop()
     * ends it.
     */
    public class ProgressHandler extends Handler {
        /**
         * Advances 500 ms per tick, and the bar shows playTime / 1000, so ticks at 0, 500, 1000
         * and 1500 ms show 0, 0, 1 and 1.
         */
        protected int playTime = 0; // 已录制时长(毫秒)

        public void start() {
            playTime = 0;
            // The first tick is posted at once, so the bar resets to 0 when recording starts.
            sendEmptyMessage(0);
        }

        public void stop() {
            // The final value is the take's whole seconds when at least 5; a 7,400 ms take shows
            // 7, and a 3,000 ms take shows 0.
            if (((lastStopTime - lastStartTime) / 1000) >= 5) {
                updateProgress((int) ((lastStopTime - lastStartTime) / 1000));
            } else {
                updateProgress(0);
            }
            playTime = 0;
            // Removing message 0 cancels the pending tick, which ends the loop.
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress(playTime / 1000);
            playTime += 500;
            // Each tick schedules the next one, so the loop continues until stop() removes it.
            sendEmptyMessageDelayed(0, 500);
        }
    }

}
