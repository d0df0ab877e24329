/*
 * Shows a voice clip as a tappable bubble. setData or setDataURL sets the source, the duration
 * label and the bubble width, and a tap either stops playback or starts it through startPlay,
 * playVoice and MediaManager. While a clip plays, ProgressHandler counts the label down in
 * half-second ticks and the icon animates. stopVoice resets both, and it is reached from a tap,
 * from MediaManager's completion callback and from stop events. Before toggling, a tap posts a
 * stop-others event that carries itemPostion, so other bubbles receiving it stop their own
 * playback.
 */
package com.torlaza.cn.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.common.baselib.utils.Logger;
import cn.common.baselib.utils.TextFormater;

import com.torlaza.cn.R;
import com.torlaza.cn.eventbus.BaseEvent;
import com.torlaza.cn.eventbus.MediaStateEvent;
import com.torlaza.cn.utils.FileUtils;
import com.torlaza.cn.utils.MediaManager;
import com.torlaza.cn.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Voice bubble: plays a local file, or a URL after a cache lookup or download. Its width grows
 * with the clip length, and it registers with EventBus as soon as it is constructed and again
 * whenever it is attached to a window; it unregisters when it is detached.
 */
public class EasePlayVoiceView2 extends RelativeLayout {

    @BindView(R.id.voice_img)
    protected ImageView img;
    @BindView(R.id.voice_time)
    protected TextView time;
    @BindView(R.id.play_voice_layout)
    RelativeLayout play_voice_layout;

    protected Context context;
    /**
     * Its isPlaying flag decides what a tap does, and its completion listener is wired in init.
     */
    protected MediaManager mediaManager;
    protected String voiceFilePath;//下载位置
    protected int voiceTimeLength;
    protected String voiceUri;

    protected Logger mLogger = Logger.createLogger(getClass().getSimpleName());

    /**
     * True from the start of a download until its callback runs; while true, taps that would start
     * playback are ignored, so a second download is not begun.
     */
    protected boolean isDownLoad = false;
    /**
     * Identifies this bubble in stop events and is compared with the position carried by each
     * MediaStateEvent.
     */
    protected int itemPostion;
    protected int isLocal = 0;//是否再本地 0本地 1网络

    /**
     * Handler() with no Looper binds to the constructing thread's looper, so ticks run on the
     * thread that built the view.
     */
    protected ProgressHandler progressHandler = new ProgressHandler();

    public EasePlayVoiceView2(Context context) {
        super(context);
        init(context);
    }

    public EasePlayVoiceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EasePlayVoiceView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ease_widget_play_voice2, this);
        // Inflating into this view must come before binding, because ButterKnife looks the three
        // fields up among the inflated children and play_voice_layout is used just below.
        ButterKnife.bind(this, this);
        // Registers at construction; onAttachedToWindow checks isRegistered first because EventBus
        // throws on a second register of the same subscriber.
        registerEvent();
        mediaManager = new MediaManager(this.context);

        mediaManager.setOnVoicePlayCompletListener(new MediaManager.OnVoicePlayCompletListener() {
            @Override
            public void onCompletion() {
                stopVoice();
            }
        });

        play_voice_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries this bubble's own position, so every other registered bubble
                // stops and this one ignores it.
                MediaStateEvent.stopMedia(MediaStateEvent.stopother,itemPostion);

                if(mediaManager.isPlaying){
                    stopVoice();
                } else {
                    // While a download is pending, a tap does nothing.
                    if(!isDownLoad) {
                        startPlay();
                    }
                }
            }
        });
    }

    public void startPlay() {
        // For a local source, an empty path makes the tap do nothing.
        if(isLocal == 0) {
            if (!TextUtils.isEmpty(voiceFilePath)) {
                playVoice();
            }
        } else {

            // A path left from an earlier cache hit or download is reused, so a url is fetched at
            // most once per setDataURL.
            if (!TextUtils.isEmpty(voiceFilePath)) {
                playVoice();
            } else {
                voiceFilePath = getCachePath(voiceUri);
                if (voiceFilePath != null) {
                    playVoice();
                } else {
                    // A fresh path is reserved before downloading; the callback then overwrites it
                    // with the path the download reports, and plays.
                    voiceFilePath = FileUtils.getNewVoicePath(FileUtils.getExtension(voiceUri));
                    FileUtils.DownLoadFile.downloadVoice(voiceUri, new FileUtils.DownLoadFile.FileDownloadCallBack() {
                        @Override
                        public void downloadFile(String filepath) {
                            isDownLoad = false;
                            voiceFilePath = filepath;
                            playVoice();
                        }
                    });
                    isDownLoad = true;
                }
            }
        }
    }

    public void playVoice() {
        // Starts the countdown and the animation before MediaManager is asked to play.
        progressHandler.start();
        startAnimation();
        mediaManager.playVoice(voiceFilePath);
    }

    public void startAnimation() {
        try {
            img.setImageResource(R.drawable.animation_voice_list);    //通过image支持的anim资源
            // If the resource is not an AnimationDrawable, the cast throws and the catch shows the
            // static icon instead.
            final AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
            img.setImageResource(R.mipmap.play_sound3);
        }
    }
    public void stopAnimation() {
        try {
            AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
            animationDrawable.stop();
            img.setImageResource(R.mipmap.play_sound3);
        } catch (Exception e) {
            img.setImageResource(R.mipmap.play_sound3);
        }
    }

    public void stopVoice() {
        // Playback errors are swallowed, so the countdown and the icon are still reset.
        try{
            if (mediaManager != null) {
                mediaManager.stopPlayVoice();
            }
        }catch (Exception e){}

        progressHandler.stop();
        stopAnimation();
    }

    public void setData(String voiceFilePath, int voiceTimeLength) {
        this.voiceFilePath = voiceFilePath;
        this.voiceTimeLength = voiceTimeLength;

        // Width runs from 25% to 55% of the screen, linear in seconds from 5 to 300, in integer
        // arithmetic. For example, totalW 1080 and 65 s give 270 + (60 * 324) / 295 = 270 + 65 =
        // 335; at 300 s the added term is exactly 324, matching the over-300 branch.
        int totalW = Utils.getScreenWidth();
        //展示25%-55%总长度，5S-300S
        if(5 <= voiceTimeLength && voiceTimeLength <= 300) {
            Utils.adjustWHPX(
                    play_voice_layout
                    , (25 * totalW / 100) + ((voiceTimeLength - 5) * (3 * totalW / 10) / 295)
                    , 0);
        } else if(voiceTimeLength<5){
            Utils.adjustWHPX(play_voice_layout, 25 * totalW / 100, 0);
        } else if(voiceTimeLength>300){
            Utils.adjustWHPX(play_voice_layout, 25 * totalW / 100 + 3 * totalW / 10, 0);
        }

        updateProgress(voiceTimeLength);

        // 0 makes startPlay use voiceFilePath as given, with no cache lookup or download.
        isLocal = 0;

    }
    public void setDataURL(String url, int voiceTimeLength) {
        mLogger.i("url："+url+"   voiceTimeLength："+voiceTimeLength);

        this.voiceUri = url;
        this.voiceFilePath = null;
        this.voiceTimeLength = voiceTimeLength;

        int totalW = Utils.getScreenWidth();
        //展示25%-55%总长度，5S-300S
        if(5 <= voiceTimeLength && voiceTimeLength <= 300) {
            // Same width rule as setData.
            Utils.adjustWHPX(play_voice_layout, (25 * totalW / 100) + ((voiceTimeLength - 5) * (3 * totalW / 10) / 295 ), 0);
        } else if(voiceTimeLength<5){
            Utils.adjustWHPX(play_voice_layout,25 * totalW / 100, 0);
        } else if(voiceTimeLength>300){
            Utils.adjustWHPX(play_voice_layout,(25 * totalW / 100) + (3 * totalW / 10), 0);
        }

        updateProgress(voiceTimeLength);
        // voiceFilePath is cleared, so startPlay looks this url up in the cache or downloads it.
        isLocal = 1;
    }

    public void setItemPostion(int itemPostion){
        this.itemPostion = itemPostion;
    }

    /**
     * 根据播放进度更新语音长度
     * @param pregress
     */
    public void updateProgress(int pregress) {
        time.setText(TextFormater.getTimeformat1(pregress));
    }

    private String getCachePath(String mUrl) {
        String localCachePath = null;
        try{
            // Any exception from the lookup or from reading local_path is swallowed and null is
            // returned, which sends startPlay to the download branch.
            localCachePath = FileUtils.DownLoadFile.getValue(mUrl).local_path;
        } catch (Exception e){
        }
        return localCachePath;
    }


    /**
     * 播放进度更新handler
     */
    public class ProgressHandler extends Handler {
        /**
         * start and stop both reset this value before any tick uses it.
         */
        protected int playTime = voiceTimeLength*1000;

        public void start() {
            // The extra 500 ms makes the first tick show the full length: 3 s starts at 3500 and
            // shows 3, 3, 2, 2, 1, 1, 0, then 0 on every later tick.
            playTime = voiceTimeLength*1000+500;
            this.sendEmptyMessage(0);
        }

        public void stop() {
            // Restores the full-length label and removes pending ticks.
            updateProgress(voiceTimeLength);
            playTime = voiceTimeLength*1000+500;
            this.removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(playTime>0){
                updateProgress(playTime/1000);
                playTime -= 500;
            } else {
                updateProgress(0);
            }
            // Reschedules unconditionally, so ticks keep running at 0 until stop removes them.
            this.sendEmptyMessageDelayed(0, 500);
        }
    }


    protected void registerEvent() {
        EventBus.getDefault().register(this);
    }

    /**
     * 不需要接收事件后要取消注册
     * this is very important！！！
     */
    protected void unregisterEvent() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(BaseEvent event){
        if(event instanceof MediaStateEvent){
            MediaStateEvent voiceStateEvent = (MediaStateEvent) event;
            if(voiceStateEvent.action == MediaStateEvent.stopother){//1:音乐播放事件
                if(itemPostion != voiceStateEvent.itemPostion){
                    stopVoice();
                }
            }else if(voiceStateEvent.action == MediaStateEvent.stopall){
                stopVoice();
            }else if(voiceStateEvent.action == MediaStateEvent.stopself){
                if(itemPostion == voiceStateEvent.itemPostion){
                    stopVoice();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            registerEvent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, a bubble no longer reacts to stop events until it is attached again.
        unregisterEvent();
    }
}
