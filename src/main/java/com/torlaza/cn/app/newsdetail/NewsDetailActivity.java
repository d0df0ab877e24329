/*
 * Shows one news article and lets the reader comment on it and share it. initView reads the
 * article id and source from the launching intent, and requestData fetches the detail on an io
 * thread. On the main thread, requestData then fills three containers: the body (video player,
 * image gallery or HTML WebView under a title), the hot comments and the recommendations. Posting
 * a comment, or a DeleteCommentEvent arriving on the EventBus, runs requestData again, so each
 * fill step clears its container before adding views. The bus registration made in onCreate is
 * released in onDestroy. The share popup reports each share to the server and then opens the
 * chosen share screen or copies the link.
 */
package com.torlaza.cn.app.newsdetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.common.baselib.BaseApplication;

import com.bumptech.glide.Glide;
import com.torlaza.cn.R;
import com.torlaza.cn.app.ShareFriendActivity;
import com.torlaza.cn.app.ShareQQActivity;
import com.torlaza.cn.app.ShareQQZoneActivity;
import com.torlaza.cn.app.ShareSinaActivity;
import com.torlaza.cn.app.ShareWechatActivity;
import com.torlaza.cn.app.comment.CommentListActivity;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.eventbus.BaseEvent;
import com.torlaza.cn.eventbus.DeleteCommentEvent;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.CommentData;
import com.torlaza.cn.model.NewsDetail;
import com.torlaza.cn.model.ShareSetBean;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;
import com.torlaza.cn.utils.Utils;
import com.torlaza.cn.view.articledetail.ArticleDetailCommentView;
import com.torlaza.cn.view.articledetail.ArticleDetailHotRecommendView;
import com.torlaza.cn.view.articledetail.ArticleDetailTitle;
import com.torlaza.cn.widget.MyJCVideoPlayerStandard;
import com.umeng.socialize.utils.ContextUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新闻详情页面
 */

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
   @BindView(R.id.write)View write;
   @BindView(R.id.commentCount)View commentCount;
   @BindView(R.id.content)ScrollView content;
   @BindView(R.id.news_content)LinearLayout news_content;
   @BindView(R.id.news_recommend)LinearLayout news_recommend;
   @BindView(R.id.news_comment)LinearLayout news_comment;
   @BindView(R.id.bottom)View bottom;
   @BindView(R.id.writeBottom)View writeBottom;
   @BindView(R.id.commentCountText)TextView commentCountText;
   /**
    * Starts non-focusable so the bottom bar cannot be typed into; the write button unlocks it and
    * a successful post locks it again.
    */
   @BindView(R.id.edit_comment)EditText editComment;
   @BindView(R.id.rootview)RelativeLayout rootview;
   /**
    * Set to the WebView's content height each time a page load reaches 100 percent.
    */
   int height;
   @BindView(R.id.share)ImageView share;

    String url;
    String title;
    WebView webView;
    /**
     * Counts finished-load callbacks: the first and second scroll the page to the top, and every
     * later one scrolls to the WebView's measured height.
     */
    private int isFrist = 1;
    /**
     * Created during activity construction on the main thread, so posted runnables run on the main
     * looper after the work already queued.
     */
    private Handler handler = new Handler();
    @BindView(R.id.rigth_layout)LinearLayout rigthLayout;
   /**
    * Shared between showPopupWindow, which dims the window, and the popup's dismiss listener,
    * which restores it.
    */
   WindowManager.LayoutParams lp;
    private PopupWindow popupWindow;
    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_news_detial_location;
    }

    /**
     * When from equals "news_bianmin", the detail request uses the bianmin endpoint and posted
     * comments carry object_type "2" instead of "0".
     */
    public String newsId;
    public String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing the window for the soft keyboard keeps the comment bar above the keyboard
        // instead of under it.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
        editComment.setFocusable(false);

        // Paired with the unregister in onDestroy; while registered, onMessageEvent reloads the
        // article on comment deletion.
        EventBus.getDefault().register(this);
        WindowManager windowManager = getWindowManager();
        // Display height in pixels, taken once when the activity is created.
        windowHeight = windowManager.getDefaultDisplay().getHeight();
    }

    @Override
    protected void createPresenter() {
    }

    /**
     * Last successfully loaded detail; it stays null until the first request succeeds and is what
     * the send button passes to postComment.
     */
    private NewsDetail newsDetail;

    @Override
    protected void initView() {
        // Color.parseColor throws IllegalArgumentException for a malformed string, which would end
        // initView here; the cast requires the badge background to be a GradientDrawable.
        String color = GlobalInfoPreference.getInstance().getColor();
        GradientDrawable gradientDrawable = (GradientDrawable) commentCountText.getBackground();
        gradientDrawable.setColor(Color.parseColor(color));

        // A true flag shows the write bar; a false one hides both bars, and requestData then also
        // leaves the hot-comment container empty.
        if (GlobalInfoPreference.getInstance().getIsCommentHidden()) {
            writeBottom.setVisibility(View.VISIBLE);
        } else {
            writeBottom.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        }


        // Same pattern for the share entry: a true flag shows it and a false one removes it from
        // the layout.
        if (GlobalInfoPreference.getInstance().getIsShareHidden()) {
            rigthLayout.setVisibility(View.VISIBLE);
        } else {
            rigthLayout.setVisibility(View.GONE);
        }

        try {
            // The intent is read only when newsId is still empty, so a value set beforehand wins;
            // any exception is swallowed and the request below goes out with whatever newsId
            // holds.
            if (TextUtils.isEmpty(newsId)){
                Intent data = this.getIntent();
                this.newsId = data.getStringExtra(TagUtil.PARAM_NEWS_ID);
                this.from = data.getStringExtra(TagUtil.PARAM_FROM);
            }
        } catch (Exception e) {
        }
        // The request is asynchronous; the posted scroll runs after the current main-thread work
        // and puts the scroll view back at the top.
        requestData();
        handler.post(new Runnable() {
            @Override
            public void run() {
                content.scrollTo(0, 0);
            }
        });
    }

    private void requestData() {
        BaseObserver<NewsDetail> observer = new BaseObserver<NewsDetail>(this, false) {
            @Override
            public void onSuccess(NewsDetail newsDetail) {
                NewsDetailActivity.this.newsDetail = newsDetail;
                // The server's share address has no scheme, so http is prefixed; url and title
                // stay null until this first success, and the share actions send them as they are.
                url = "http://"+newsDetail.shareUrl;
                title = newsDetail.title;


                // The badge is shown only for a non-zero total; with "0" its visibility is left as
                // it was.
                if (!(newsDetail.totalNum.equals("0")) && commentCountText != null) {
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(newsDetail.totalNum);
                }


                String type = newsDetail.view_type;
                // view_type arrives as a string, so it is compared with the constant converted to
                // a string.
                if (("" + NewsDetail.TYPE_VIDEO).equals(type)) {
                    news_content.removeAllViews();
                    // Inflating with news_content as parent attaches the player layout to it, and
                    // the activity-wide findViewById then finds the player inside it.
                    View.inflate(NewsDetailActivity.this, R.layout.video_layout, news_content);
                    MyJCVideoPlayerStandard jcVideoPlayerStandard = findViewById(R.id.jc_video);
                    try {
                        // The player gets the video address, screen mode 0 and an empty title; a
                        // failure here is printed and the title view is still added, below the
                        // player.
                        jcVideoPlayerStandard.setUp(newsDetail.videoUrl
                                , 0, "");

                        ImageLoadManager.loadImage(jcVideoPlayerStandard.thumbImageView, newsDetail.thumbnail);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArticleDetailTitle articleDetailTitle = new ArticleDetailTitle(NewsDetailActivity.this);
                    news_content.addView(articleDetailTitle.getView(newsDetail));

                }else if (newsDetail.getType() == 2) {
                    news_content.removeAllViews();
                    ArticleDetailTitle articleDetailTitle = new ArticleDetailTitle(NewsDetailActivity.this);
                    news_content.addView(articleDetailTitle.getView(newsDetail));
                    for (int i = 0; i < newsDetail.imageList.size(); i++) {
                        ImageView imageView = new ImageView(NewsDetailActivity.this);
                        imageView.setPadding(10, 10, 10, 10);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        Glide.with(NewsDetailActivity.this).load(newsDetail.imageList.get(i)).into(imageView);
                        news_content.addView(imageView);
                    }
                } else {
                    // Each load builds a fresh WebView; the previous one leaves the screen when
                    // news_content is cleared below.
                    webView = new WebView(NewsDetailActivity.this);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebChromeClient(webChromeClent);

                    // The HTML is loaded with a null base URL; the load runs asynchronously, so
                    // adding the WebView to the layout afterwards still shows the page.
                    webView.loadDataWithBaseURL(null, newsDetail.htmlBody.toString(), "text/html", "UTF-8", null);
                    // The container is cleared after the load and before adding views. The title
                    // goes in first and the WebView second, and that order is their on-screen
                    // order.
                    news_content.removeAllViews();
                    //1.新闻头部
                    ArticleDetailTitle articleDetailTitle = new ArticleDetailTitle(NewsDetailActivity.this);
                    news_content.addView(articleDetailTitle.getView(newsDetail));

                    //2.新闻内容
                    news_content.addView(webView);

                }


                // Hot comments appear only when the flag is true and the list is not empty; a
                // false flag or an empty list leaves the container empty.
                if (GlobalInfoPreference.getInstance().getIsCommentHidden()) {
                    news_comment.removeAllViews();
                    //3.热点评论
                    if (newsDetail.commentArray.size() > 0) {//没有评论，不显示
                        ArticleDetailCommentView articleDetailCommentView = new ArticleDetailCommentView(NewsDetailActivity.this);
                        articleDetailCommentView.setNewsFromWhere(from);

                        articleDetailCommentView.getView(newsDetail);
                        news_comment.addView(articleDetailCommentView);
                    }
                }else {
                    news_comment.removeAllViews();
                }


                //4.热点推荐
                if (newsDetail.recommendArray.size() > 0) {
                    // Clearing happens only inside this branch, when there are recommendations to
                    // show.
                    news_recommend.removeAllViews();
                    // getView is applied once in the construction chain and again after
                    // setNewsFromWhere, so the source value is in place for the second call.
                    ArticleDetailHotRecommendView articleDetailHotRecommendView = new ArticleDetailHotRecommendView(NewsDetailActivity.this).getView(newsDetail);
                    articleDetailHotRecommendView.setNewsFromWhere(from);
                    articleDetailHotRecommendView.getView(newsDetail);

                    //加分割线
                    LinearLayout linearLayout = new LinearLayout(BaseApplication.getActivity());//创建线性控件布局
                    // A 15 px high block in the hotspot background color separates the
                    // recommendations from the content above.
                    linearLayout.setMinimumHeight(15);
                    linearLayout.setWeightSum(1);
                    linearLayout.setBackgroundColor(getResources().getColor(R.color.hotspot_background));
                    news_recommend.addView(linearLayout);
                    news_recommend.addView(articleDetailHotRecommendView);
                }

            }

            // Any failure closes the page, including a failure of a reload triggered by posting or
            // deleting a comment.
            @Override
            public void error(Throwable e) {
                e.printStackTrace();
                finish();

            }
        };

        // Both endpoints take the article id and the device's Android id, run on an io thread and
        // deliver to the same observer on the main thread.
        if ("news_bianmin".equals(from)){
            RetrofitFactory.getInstance().getBianMinNewsDetail(newsId, Utils.getAndroidId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            RetrofitFactory.getInstance().getNewsDetail(newsId, Utils.getAndroidId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }


    /**
     * Reaching 100 percent progress calls the height handler directly from Java, once for each
     * completed page load.
     */
    private WebChromeClient webChromeClent = new WebChromeClient() {
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            if (newProgress == 100) {
                new Mobile().onGetWebContentHeight();
            }
        }
    };



    /**
     * Its method carries the JavascriptInterface annotation, and in this class it is called only
     * from webChromeClent.
     */
    private class Mobile {
        @JavascriptInterface
        public void onGetWebContentHeight() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Measuring with 0, which is MeasureSpec.UNSPECIFIED for both width and
                        // height, makes the measured height the WebView's own desired height.
                        webView.measure(0, 0);
                        int measuredHeight = webView.getMeasuredHeight();
                        height = webView.getContentHeight();
                        Log.i("zzz", "measuredHeight=" + measuredHeight);
                        // Example: the first and second completed loads reset to the top and raise
                        // the counter from 1 to 3; from the third onward the page scrolls to
                        // measuredHeight.
                        if (isFrist == 1) {
                            content.scrollTo(0, 0);
                            isFrist++;
                        } else if (isFrist == 2) {
                            content.scrollTo(0, 0);
                            isFrist++;
                        } else {
                            content.scrollTo(0, measuredHeight);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends the typed text as a comment for newsId; on success the article is reloaded so the
     * badge and the hot comments show the new state.
     */
    private void postComment(NewsDetail news) {

        BaseObserver<CommentData> observer = new BaseObserver<CommentData>(this, false) {
            @Override
            public void onSuccess(CommentData commentData) {
                // Status 0 is reported as "under review, not shown yet"; any other status is
                // reported as a successful post.
                if (commentData.getStatus() == 0 ){
                    ToastUtil.toastCenterGravity(NewsDetailActivity.this,"评论正在审核，暂时无法显示！",Toast.LENGTH_SHORT);
                }else {
                    ToastUtil.toastCenterGravity(NewsDetailActivity.this,"评论成功！",Toast.LENGTH_SHORT);
                }

                requestData();
                editComment.setText("");
                editComment.setFocusable(false);//禁用评论框编辑
                writeBottom.setVisibility(View.VISIBLE);

                // The Timer runs its task on a background thread 500 ms later; toggleSoftInput
                // flips the keyboard state, so a keyboard still showing gets hidden.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//键盘开关
                    }
                }, 500);

            }

            @Override
            public void error(Throwable e) {
                e.printStackTrace();
                ToastUtil.toastCenterGravity(NewsDetailActivity.this,"评论失败！",Toast.LENGTH_SHORT);
            }
        };
        String object_type;
        // The endpoints receive object_type as a string: "2" for bianmin articles and "0" for all
        // others.
        if ("news_bianmin".equals(from)){
            object_type = "2";
        } else {
            object_type = "0";
        }
        // No stored token, or an empty one, sends an anonymous comment; otherwise the user id and
        // token are added and the logged-in endpoint is used.
        if (!GlobalInfoPreference.getInstance().has("token") || GlobalInfoPreference.getInstance().getToken().equals("")) {
            RetrofitFactory.getInstance().postCommentNoLogin(newsId, "0", editComment.getText().toString(), Utils.getAndroidId(),object_type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            RetrofitFactory.getInstance().postCommentLogin(GlobalInfoPreference.getInstance().getUserId(), newsId, "0", editComment.getText().toString(), Utils.getAndroidId(),object_type,GlobalInfoPreference.getInstance().getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }

    }


    @OnClick({R.id.back_layout, R.id.write, R.id.commentCount, R.id.send, R.id.rigth_layout, R.id.share, R.id.share_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;

            // Opening the editor hides the write bar, unlocks the field and gives it focus; the
            // keyboard is requested 500 ms later from a Timer thread.
            case R.id.write:
                writeBottom.setVisibility(View.GONE);

                editComment.setFocusable(true);
                editComment.setFocusableInTouchMode(true);
                editComment.requestFocus();

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editComment, 0);
                    }
                }, 500);

                break;
            // The comment list gets the same source and article id, so it can pick the matching
            // endpoints.
            case R.id.commentCount:

                Intent intent = new Intent(this, CommentListActivity.class);
                intent.putExtra(TagUtil.PARAM_FROM, from);
                intent.putExtra(TagUtil.PARAM_NEWS_ID, newsId);
                startActivity(intent);
                break;
            case R.id.send:
                // Empty or missing text shows a toast and returns before any request is made.
                if (editComment == null || editComment.getText().equals("") || TextUtils.isEmpty(editComment.getText())) {
                    ToastUtil.toastCenterGravity(this, "评论不能为空！", Toast.LENGTH_SHORT);
                    return;
                }
                postComment(newsDetail);
                break;

            // Both share entries open the same popup, and each tap builds a new one.
            case R.id.rigth_layout:
                showPopupWindow();
                break;
            case R.id.share:
                showPopupWindow();
                break;

        }

    }


    /**
     * Delivered on the main thread, so requestData can update views directly; events of any other
     * type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
        if (baseEvent instanceof DeleteCommentEvent) {
            requestData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The scroll reset is posted rather than run directly, so it happens after the pause
        // callback returns; every video player is released so playback stops in the background.
        handler.post(new Runnable() {
            @Override
            public void run() {
                content.scrollTo(0, 0);
            }
        });
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // A closed article no longer reloads when a comment is deleted, and is not kept by the bus.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, for example to leave full screen, the
        // activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        finish();
    }

    Layout lay;
    int windowHeight;
    TextView poptext;

    /**
     * Builds the share sheet, wires all six options to this activity's onClick, dims the window to
     * 70 percent opacity and shows the sheet at the bottom.
     */
    public void showPopupWindow() {

        // 获取分享弹窗布局popup_share的视图
        View mPopunwindwow = LayoutInflater.from(this).inflate(R.layout.popup_share,
                null);
        // Full width, height of its content, and focusable, so the popup takes key and touch focus
        // while it is shown.
        popupWindow = new PopupWindow(mPopunwindwow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setContentView(mPopunwindwow);
        TextView share_sina = mPopunwindwow.findViewById(R.id.share_sina);
        TextView share_qq = mPopunwindwow.findViewById(R.id.share_qq);
        TextView share_zone = mPopunwindwow.findViewById(R.id.share_zone);
        TextView share_wechat = mPopunwindwow.findViewById(R.id.share_wechat);
        TextView share_friend = mPopunwindwow.findViewById(R.id.share_friend);
        TextView share_link = mPopunwindwow.findViewById(R.id.share_link);


        share_sina.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_zone.setOnClickListener(this);
        share_wechat.setOnClickListener(this);
        share_friend.setOnClickListener(this);
        share_link.setOnClickListener(this);


        // The same attributes object is written back on dismiss with alpha 1.0, so every way of
        // closing the popup undims the window.
        lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);

        // The popup is placed at the bottom of the screen with no offset, using a newly inflated
        // copy of the activity layout as its parent view.
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_news_detial_location, null);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

    }

    /** A share count the server could not take is dropped; the share itself goes on. */
    private final Consumer<Throwable> shareCountFailed = new Consumer<Throwable>() {
        // Shared by the five share cases in onClick as their error handler.
        @Override
        public void accept(@NonNull Throwable throwable) throws Exception {
        }
    };

    /**
     * Handles taps inside the share popup; the five share options first report a share of type "1"
     * for newsId and ignore the response, then open their share screen with url and title.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.share_sina:
                // 调用服务器接口
                RetrofitFactory.getInstance().setShare("1", newsId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareSetBean>() {
                            @Override
                            public void accept(@NonNull ShareSetBean responseShare) throws Exception {

                            }

                        }, shareCountFailed);
                // 启动分享页面
                Intent intent1 = new Intent(ContextUtil.getContext(), ShareSinaActivity.class);
                intent1.putExtra("url", url);
                intent1.putExtra("title", title);
                BaseApplication.getActivity().startActivity(intent1);
                break;
            case R.id.share_qq:
                // 调用服务器接口
                RetrofitFactory.getInstance().setShare("1", newsId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareSetBean>() {
                            @Override
                            public void accept(@NonNull ShareSetBean responseShare) throws Exception {

                            }

                        }, shareCountFailed);
                // 启动分享页面
                Intent intent = new Intent(ContextUtil.getContext(), ShareQQActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            case R.id.share_zone:
                // 调用服务器接口
                RetrofitFactory.getInstance().setShare("1", newsId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareSetBean>() {
                            @Override
                            public void accept(@NonNull ShareSetBean responseShare) throws Exception {

                            }

                        }, shareCountFailed);
                // 启动分享页面
                Intent intent2 = new Intent(ContextUtil.getContext(), ShareQQZoneActivity.class);
                intent2.putExtra("url", url);
                intent2.putExtra("title", title);
                BaseApplication.getActivity().startActivity(intent2);
                break;
            case R.id.share_wechat:
                // 调用服务器接口
                RetrofitFactory.getInstance().setShare("1", newsId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareSetBean>() {
                            @Override
                            public void accept(@NonNull ShareSetBean responseShare) throws Exception {

                            }

                        }, shareCountFailed);
                // 启动分享页面
                Intent intent3 = new Intent(ContextUtil.getContext(), ShareWechatActivity.class);
                intent3.putExtra("url", url);
                intent3.putExtra("title", title);
                BaseApplication.getActivity().startActivity(intent3);
                break;
            case R.id.share_friend:
                // 调用服务器接口
                RetrofitFactory.getInstance().setShare("1", newsId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareSetBean>() {
                            @Override
                            public void accept(@NonNull ShareSetBean responseShare) throws Exception {

                            }

                        }, shareCountFailed);
                // 启动分享页面
                Intent intent4 = new Intent(ContextUtil.getContext(), ShareFriendActivity.class);
                intent4.putExtra("url", url);
                intent4.putExtra("title", title);
                BaseApplication.getActivity().startActivity(intent4);
                break;
            case R.id.share_link:
                // 此处实现链接复制功能
                ClipboardManager copy = (ClipboardManager) ContextUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the current url to the clipboard, which is null if the article has not
                // finished loading yet.
                copy.setText(url); //复制链接到剪贴板
                Toast.makeText(ContextUtil.getContext(), "复制链接成功",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
