/*
 * Shows the publish menu as a full-screen PopupWindow. showWindow inflates the layout, binds the
 * fields to it with ButterKnife, fills the date labels from the current Calendar, shows the popup,
 * and then asks for the weather. Each post button starts its publishing screen from the activity
 * given to the constructor and then dismisses the popup. The article button chooses between two
 * screens by the anchor's id. popupWindow is created only in showWindow, so the click handlers
 * rely on showWindow having run first.
 */
package com.torlaza.cn.app.release;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.app.release.article.ReleaseArticleActivity;
import com.torlaza.cn.app.release.img.ReleaseImgActivity;
import com.torlaza.cn.app.release.topic.ReleaseTopicArticleActivity;
import com.torlaza.cn.app.release.video.ReleaseVideoActivity;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.WeatherResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

/**
 * 发布菜单
 * Full-screen window over the tab it is opened from: today's date and weather, and one button per
 * kind of post.
 */
public class ReleaseWindow {
    @BindView(R.id.rootview)
    FrameLayout rootview;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.year_month)
    TextView yearMonth;
    @BindView(R.id.week)
    TextView week;
    @BindView(R.id.head)
    LinearLayout head;
    @BindView(R.id.weather)
    TextView weather;

    /**
     * Indexed by DAY_OF_WEEK - 1. Calendar numbers SUNDAY as 1 through SATURDAY as 7, so Sunday
     * maps to index 0 and Saturday to index 6.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private Activity mActivity;
    /**
     * The anchor both supplies the window the popup is shown in and decides which article screen
     * opens.
     */
    private View anchor;
    private PopupWindow popupWindow;

    public ReleaseWindow(Activity activity, View anchor) {
        this.mActivity = activity;
        this.anchor = anchor;
    }

    public void showWindow() {
        // The root is null because the view goes into a popup, which gets its size from the
        // PopupWindow constructor.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.release_window, null);
        // Each call rebinds the annotated fields to the newly inflated views.
        ButterKnife.bind(this, view);

        Calendar calendar = Calendar.getInstance();
        date.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // Calendar.MONTH is zero-based, hence the + 1, and %02d pads to two digits. Month index 2
        // gives "03/" followed by the four-digit year.
        yearMonth.setText(String.format("%02d/%d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)));
        week.setText(WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);

        // With a focusable popup of MATCH_PARENT size, the popup covers the window and takes key
        // and touch input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background lets Back and outside touches dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With zero offsets and full size, Gravity.BOTTOM fills the window that holds the anchor.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // The weather is requested after the popup is shown, so its answer fills a view that is
        // already visible.
        getWeather();
    }

    /**
     * Today's weather. Without an answer the weather line stays empty.
     */
    private void getWeather() {
        // The full address is the base url plus "weather", passed to the request as a whole.
        RetrofitFactory.getInstance().getWeatherInfo(RetrofitFactory.getBaseUrl() + "weather")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeatherResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull WeatherResponse weatherResponse) {
                        // Nothing is written when the answer has no result or the weather field is
                        // not bound.
                        if (weatherResponse.getResult() != null && weather != null) {
                            // Weather and temperature are joined by two spaces on a single line.
                            weather.setText(weatherResponse.getResult().weather + "  " + weatherResponse.getResult().temperature);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @OnClick(R.id.article)
    void clickArticle() {
        // From the topic tab (its list is the anchor) an article is posted as a topic article.
        if (anchor.getId() == R.id.message_list_ptr) {
            mActivity.startActivity(new Intent(mActivity, ReleaseTopicArticleActivity.class));
        } else {
            mActivity.startActivity(new Intent(mActivity, ReleaseArticleActivity.class));
        }
        // The popup is dismissed after the intent is sent, whichever screen was chosen.
        popupWindow.dismiss();
    }

    @OnClick(R.id.img)
    void clickImg() {
        mActivity.startActivity(new Intent(mActivity, ReleaseImgActivity.class));
        popupWindow.dismiss();
    }

    @OnClick(R.id.video)
    void clickVideo() {
        mActivity.startActivity(new Intent(mActivity, ReleaseVideoActivity.class));
        popupWindow.dismiss();
    }

    /**
     * There is no voice post yet, so the window just closes.
     */
    @OnClick(R.id.voice)
    void clickVoice() {
        popupWindow.dismiss();
    }

    @OnClick(R.id.close_release)
    void clickClose() {
        popupWindow.dismiss();
    }
}
