/*
 * Shows the launch screen, fetching app style settings and full-screen ads in parallel, then after
 * a fixed delay either plays the ads one by one or opens TabManageActivity. The ad response fills
 * screenAd and adNoNullList. The delayed check in initView reads screenAd, and showAd turns
 * adNoNullList into a stack that showNextAd drains. One shared timer counts down each ad's seconds
 * on the UI thread and moves to the next ad at zero. Each exit starts TabManageActivity and
 * finishes this activity, and onDestroy clears pending posts and the timer.
 */
package com.torlaza.cn.app;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.torlaza.cn.R;
import com.torlaza.cn.app.webview.BianminWebViewActivity;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.AppStyle;
import com.torlaza.cn.model.ScreenAdList;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {


    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.img_welcome)
    ImageView viewWelcome;

    //全局timer
    private Timer timer;
    /**
     * Seconds left for the ad on screen; the timer lowers it once per second and moves on when it
     * reaches zero.
     */
    private int showTime;
    /**
     * Ads still waiting to be shown; showAd fills it so that pop yields them in list order.
     */
    private Stack<ScreenAdList.ScreenAd> adStack;
    private List<ScreenAdList.ScreenAd> adList = new ArrayList<>();
    /**
     * Last ad response, or the empty placeholder set in initView until that response arrives.
     */
    private ScreenAdList screenAd;
    /**
     * Ads from the last response whose image URL is non-empty. Only showAd reads this list.
     */
    private List<ScreenAdList.ScreenAd> adNoNullList = new ArrayList<>();

    /**
     * Created on the activity's thread, so its delayed runnables run on the UI thread; onDestroy
     * removes them.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void createPresenter() {

    }



    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        if(!isNetworkConnected()){
            ToastUtil.toastCenterGravity(this,"请开网络",Toast.LENGTH_SHORT);
        }
        // The placeholder keeps the delayed check out of its null branch when the ad request has
        // not returned yet.
        if(null==screenAd){
            screenAd = new ScreenAdList ();
        }
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both requests run concurrently and neither is awaited, so only results that arrive
        // within the 2000 ms delay affect what happens next.
        getAppStyle();
        getAdList();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (screenAd != null) {
                    // Tests the raw list, not the filtered one: if every ad lacks an image URL,
                    // showAd finds an empty stack and opens the main screen itself.
                    if (screenAd.getList() != null&&screenAd.getList().size() > 0) {
                        //showAd
                        showAd();
                    }else{
                        startActivity(new Intent(SplashActivity.this, TabManageActivity.class));
                        finish();
                    }
                }else{
                    startActivity(new Intent(SplashActivity.this,TabManageActivity.class));
                    finish();
                }

            }
        },2000);

    }

    private void getAppStyle () {
        // Network work runs on the io scheduler and the result is handled on the main thread; the
        // stored color and hidden flags are read later through GlobalInfoPreference, for example
        // for TabEditActivity's button tint.
        RetrofitFactory.getInstance ().getAppStyle ().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppStyle> (SplashActivity.this){
                    @Override
                    public void onSuccess (AppStyle appStyle) {
                        if(appStyle!=null) {
                            GlobalInfoPreference.getInstance().setColor(appStyle.getColor_value());
                            GlobalInfoPreference.getInstance().setReadHidden(appStyle.getReadHidden());
                            GlobalInfoPreference.getInstance().setPublishHidden(appStyle.getPublishHidden());
                            GlobalInfoPreference.getInstance().setCommentHidden(appStyle.getCommentHidden());
                            GlobalInfoPreference.getInstance().setGoodHidden(appStyle.getGoodHidden());
                            GlobalInfoPreference.getInstance().setShareHidden(appStyle.getShareHidden());
                        }
                    }
                });
    }

    //广告数据
    public void getAdList() {


        RetrofitFactory.getInstance().getScreenAd().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ScreenAdList>(SplashActivity.this) {
                    @Override
                    public void onSuccess(ScreenAdList adList) {
                        // Stored even when its list is null; initView then falls through to the
                        // main screen.
                        screenAd = adList;
                        if (adList.getList() != null) {
                            for (ScreenAdList.ScreenAd info : adList.getList()) {
                                if (!TextUtils.isEmpty(info.getImg_url())) {
                                    // Appends without clearing, so the filtered list keeps ads in
                                    // response order.
                                    adNoNullList.add(info);
                                }
                            }
                        }

                    }
                });
    }


    /**
     * Builds the stack and waits 800 ms before the first ad, or goes straight on to the main
     * screen when there is nothing to show.
     */
    public void showAd() {
        adStack = new Stack<ScreenAdList.ScreenAd>();
        adList = adNoNullList;
        //初始化堆栈
        if (adList != null) {
            // Pushing from last to first leaves the first ad on top: for [A, B, C] the pushes are
            // C, B, A and pop returns A, then B, then C.
            for (int i = adList.size(); i != 0; i--) {
                adStack.push(adList.get(i - 1));
            }
        }

        if(adStack.isEmpty()){
            startActivity(new Intent(SplashActivity.this, TabManageActivity.class));
            finish();
        }else{
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextAd();
                }
            },800);
        }


    }

    /**
     * Each call shows one popped ad and restarts the countdown; the countdown calls back here at
     * zero, which chains the ads until the stack is empty.
     */
    public void showNextAd() {
        //判断一下当前有没有下一个要展示的广告
        if (adStack.isEmpty()) {
            if(timer!=null) {
                timer.cancel();
            }
            startActivity(new Intent(SplashActivity.this, TabManageActivity.class));
            finish();
            timer.cancel();
            return;
        }

        final ScreenAdList.ScreenAd info = adStack.pop();

        // Entries with a null or empty URL are passed over without starting a countdown.
        if (info != null&&!TextUtils.isEmpty(info.getImg_url())) {

            // Each ad gets a fresh ImageView added on top of the container, so the newest ad
            // covers earlier ones.
            Glide.with(this).load(info.getImg_url())
                    .into(getImageView(info));

            // show_time must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise.
            showTime = Integer.parseInt(info.getShow_time());
            time.setVisibility(View.VISIBLE);
            time.setText(showTime + "s 跳过");
            // Skipping leaves the rest of the stack unshown.
            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SplashActivity.this, TabManageActivity.class));
                    timer.cancel();
                    finish();
                }

            });

            // Cancels the previous ad's countdown so only one timer ticks.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // First tick after 1000 ms, then every 1000 ms. With show_time "3" the label reads 3s,
            // 2s, 1s, 0s, and on the 0 tick showNextAd runs.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Timer ticks run on the timer's own thread; the view and showTime are touched
                    // only on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTime--;
                            time.setText(showTime + "s 跳过");
                            // With show_time "0" the first tick gives -1, which skips the advance
                            // and only cancels the countdown, so that ad stays until it is tapped
                            // or skipped.
                            if (showTime == 0) {
                                showNextAd();
                            } else if (showTime < 0) {
                                timer.cancel();
                            }
                        }
                    });

                }
            }, 1000, 1000);
        }

    }

    private ImageView getImageView(final ScreenAdList.ScreenAd ad) {
        ImageView imgView = null;
        if (container != null) {
            imgView = new ImageView(this);

            // The new view copies the size rules of the welcome image and stretches the ad to fill
            // them.
            imgView.setLayoutParams(viewWelcome.getLayoutParams());
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(imgView);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ads without a target URL ignore taps and keep counting down.
                    if (!TextUtils.isEmpty(ad.getGoto_url())) {
                        Intent intent = new Intent(SplashActivity.this, BianminWebViewActivity.class);
                        intent.putExtra(TagUtil.PARAM_URL,ad.getGoto_url());
                        // Request code 0 is what onActivityResult checks to move on to the main
                        // screen when the web page closes.
                        startActivityForResult(intent, 0 );
                        try{
                            // Stops the countdown so it cannot advance or leave while the page is
                            // open.
                            timer.cancel();
                        }catch (Exception e){

                        }
                    }
                }
            });
        }
        return imgView;
    }

    @Override
    protected void onDestroy() {
        // Once the splash is gone, no pending route or countdown may start the main screen.
        mHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancelled page, leads to the main screen.
        if (requestCode == 0 ) {
            startActivity(new Intent(SplashActivity.this, TabManageActivity.class));
            finish();
        }
    }

}
