/*
 * Renders the footer of a news list item, showing share, comment and like counts, and handles taps
 * on them. Each block is shown or hidden by a global preference flag. setData fills the counts,
 * stores the item's url and title, and wires the click listeners. A share tap opens a bottom popup
 * through showPopupWindow and records the item id and share count, which this view's own onClick
 * reads when a platform is picked. The comment block opens the detail screen tagged with
 * newsFromWhere, and the like block posts a thumbs-up, updating the count locally on success; the
 * popup dims the current activity's window until it is dismissed.
 */
package com.torlaza.cn.view.newsview;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.AppApplication;
import com.torlaza.cn.R;
import com.torlaza.cn.app.ShareFriendActivity;
import com.torlaza.cn.app.ShareQQActivity;
import com.torlaza.cn.app.ShareQQZoneActivity;
import com.torlaza.cn.app.ShareSinaActivity;
import com.torlaza.cn.app.ShareWechatActivity;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.model.ShareSetBean;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;
import com.torlaza.cn.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NewsItemFootView2 extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.share_num)
    TextView shareNum;
    @BindView(R.id.comment_num)
    TextView commentNum;
    @BindView(R.id.zan_num)
    TextView zanNum;
    @BindView(R.id.share)
    LinearLayout share;
    @BindView(R.id.comment)
    LinearLayout comment;
    @BindView(R.id.like)
    LinearLayout like;
    @BindView(R.id.likeImg)
    ImageView likeImg;
    /**
     * Replaced on each showPopupWindow call, so only the most recent popup is held.
     */
    private PopupWindow popupWindow;

    public NewsItemFootView2(Context context) {
        super(context);
        init();
    }

    public NewsItemFootView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsItemFootView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        removeAllViews();
        inflate(getContext(), R.layout.news_item_foot2, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Item state shared with onClick: url and title are copied in setData, while id and sharenum
     * are copied when the share block is tapped, so a platform pick always uses the last item
     * bound or share-tapped.
     */
    String content;
    String url, title,sharenum;
    String id;

    public void setData(final NewsData newsData) {
        //是否展示分享数量
        if (GlobalInfoPreference.getInstance().getIsShareHidden()) {
            // A true flag shows the block and false hides it; the comment and like blocks below
            // follow the same rule.
            share.setVisibility(VISIBLE);
        } else {
            share.setVisibility(GONE);
        }
        //是否展示评论数量
        if (GlobalInfoPreference.getInstance().getIsCommentHidden()) {
            comment.setVisibility(VISIBLE);
        } else {
            comment.setVisibility(GONE);
        }
        //是否展示喜欢数量
        if (GlobalInfoPreference.getInstance().getIsGoodHidden()) {
            like.setVisibility(VISIBLE);
        } else {
            like.setVisibility(GONE);
        }
        // Kept so the share targets and the copy-link action can use them after setData returns.
        url = newsData.url;
        title = newsData.title;
        // Counts are shown as the raw strings from NewsData, with no formatting.
        shareNum.setText(newsData.share_amount);
        commentNum.setText(newsData.comment_amount);
        zanNum.setText(newsData.like_amount);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are set after the popup is shown but before any popup button can be
                // tapped, since that tap is handled later on the UI thread.
                showPopupWindow();
                id=newsData.id;
                sharenum=newsData.share_amount;

            }
        });
        comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's category is stored globally before the detail screen starts.
                GlobalInfoPreference.getInstance().setKeyCategoryId(newsData.category_id);
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra(TagUtil.PARAM_NEWS_ID, newsData.id);
                intent.putExtra(TagUtil.PARAM_FROM, getNewsFromWhere());
                getContext().startActivity(intent);
            }

        });
        // isLike "0" means not yet liked and "1" means liked; any other value leaves the icon,
        // colour and like listener as they were.
        if (newsData.isLike.equals("0")){
            //未点赞
            likeImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.good_normal));
            like.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the token, a fixed "1", the item id and the device's Android id; the
                    // request runs on the io scheduler and results come back on the main thread so
                    // the views can be updated.
                    RetrofitFactory.getInstance().thumbUp(GlobalInfoPreference.getInstance().getToken(),"1",newsData.id,Utils.getAndroidId())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<NoneResponse>(getContext()) {
                        @Override
                        public void onSuccess(NoneResponse noneResponse) {
                            likeImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.good_selected));
                            // The new count is derived from the bound like_amount, not from the
                            // text on screen, so "7" shows "8".
                            zanNum.setText(String.valueOf(Integer.valueOf(newsData.like_amount)+1));
                            zanNum.setTextColor(ContextCompat.getColor(getContext(),R.color.user_name_color));
                            ToastUtil.toastCenterGravity(getContext(),"点赞成功",Toast.LENGTH_SHORT);
                        }
                    });

                }
            });
        }else if (newsData.isLike.equals("1")){
            zanNum.setTextColor(ContextCompat.getColor(getContext(),R.color.user_name_color));
            likeImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.good_selected));
            // A liked item only shows a toast; no request is sent.
            like.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.toastCenterGravity(getContext(),"已点赞！",Toast.LENGTH_SHORT);

                }
            });

        }


    }


    /**
     * Sent as the PARAM_FROM extra when the comment block opens the detail screen; it stays
     * "news_other" until setNewsFromWhere is called.
     */
    public String newsFromWhere = "news_other";

    public String getNewsFromWhere() {
        return newsFromWhere;
    }

    public void setNewsFromWhere(String newsFromWhere) {
        this.newsFromWhere = newsFromWhere;
    }
    /**
     * Shared by showPopupWindow and its dismiss listener, so the alpha set when the popup is shown
     * can be reset on dismiss.
     */
    WindowManager.LayoutParams lp;

    public void showPopupWindow() {
        // Inflated with no parent, so the width and height passed to PopupWindow decide its size:
        // full width and content height.
        View mPopunwindwow = LayoutInflater.from(getContext()).inflate(R.layout.popup_share, null);
        //创建PopupWindow对象
        popupWindow = new PopupWindow(mPopunwindwow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(mPopunwindwow);
        //找到控件
        TextView sina = mPopunwindwow.findViewById(R.id.share_sina);
        TextView qq = mPopunwindwow.findViewById(R.id.share_qq);
        TextView zone = mPopunwindwow.findViewById(R.id.share_zone);
        TextView wechat = mPopunwindwow.findViewById(R.id.share_wechat);
        TextView friend = mPopunwindwow.findViewById(R.id.share_friend);
        TextView link = mPopunwindwow.findViewById(R.id.share_link);
        //点击事件
        sina.setOnClickListener(this);
        // These and the sina button all route to this view's onClick, which tells them apart by
        // id.
        qq.setOnClickListener(this);
        zone.setOnClickListener(this);
        wechat.setOnClickListener(this);
        friend.setOnClickListener(this);
        link.setOnClickListener(this);

        //popupwindow外部阴影效果
        lp = AppApplication.getActivity().getWindow().getAttributes();
        // The dimming applies to the whole window of AppApplication.getActivity(), not to
        // getContext(), and lasts until the dismiss listener below resets it.
        lp.alpha = 0.7f;
        AppApplication.getActivity().getWindow().setAttributes(lp);
        ColorDrawable dw = new ColorDrawable();
        // A background drawable, here an empty ColorDrawable, lets the focusable popup close on a
        // touch outside it.
        popupWindow.setBackgroundDrawable(dw);
        View rootview = LayoutInflater.from(getContext()).inflate(R.layout.news_item_foot1, null);
        // Placed at the bottom of the screen with no offset, using a freshly inflated footer
        // layout as the reference view.
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        //popupWindow消失屏幕变为不透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal and puts the window back to alpha 1.
                lp = AppApplication.getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                AppApplication.getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /** A share count the server could not take is dropped; the share itself goes on. */
    private final Consumer<Throwable> shareCountFailed = new Consumer<Throwable>() {
        // An empty handler still counts as an error consumer, so a failed share-count request is
        // swallowed here and RxJava does not pass it to its global error handler.
        @Override
        public void accept(@NonNull Throwable throwable) throws Exception {
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each platform case first posts a share record with "1" and the stored id, then starts
        // that platform's share activity at once with url and title. The count update arrives
        // later, if at all, and does not hold up the share.
        switch (v.getId()){
            case R.id.share_sina:
                RetrofitFactory.getInstance().setShare("1",id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareSetBean>() {
                    @Override
                    public void accept(@NonNull ShareSetBean shareSetBean) throws Exception {

                        // Like the like count, this uses the value stored at tap time. For
                        // example, sharenum "4" shows "5". If sharenum does not parse as an int,
                        // or the request fails, the count is left as it is.
                        shareNum.setText(String.valueOf(Integer.valueOf(sharenum)+1));
                        shareNum.setTextColor(ContextCompat.getColor(getContext(),R.color.user_name_color));
                    }
                }, shareCountFailed);
                //分享sina
                intent = new Intent(getContext(), ShareSinaActivity.class);
                intent.putExtra("url",  url);
                intent.putExtra("title", title);
                AppApplication.getActivity().startActivity(intent);
                break;
            // The qq, zone, wechat and friend cases repeat the sina steps; only the started
            // activity differs.
            case R.id.share_qq:
                RetrofitFactory.getInstance().setShare("1",id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareSetBean>() {
                    @Override
                    public void accept(@NonNull ShareSetBean shareSetBean) throws Exception {

                        shareNum.setText(String.valueOf(Integer.valueOf(sharenum)+1));
                        shareNum.setTextColor(ContextCompat.getColor(getContext(),R.color.user_name_color));
                    }
                }, shareCountFailed);
                //分享给QQ好友
                intent = new Intent(getContext(), ShareQQActivity.class);
                intent.putExtra("url",  url);
                intent.putExtra("title", title);
                AppApplication.getActivity().startActivity(intent);

                break;
            case R.id.share_zone:
                RetrofitFactory.getInstance().setShare("1",id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareSetBean>() {
                    @Override
                    public void accept(@NonNull ShareSetBean shareSetBean) throws Exception {

                        shareNum.setText(String.valueOf(Integer.valueOf(sharenum)+1));
                        shareNum.setTextColor(ContextCompat.getColor(getContext(),R.color.user_name_color));
                    }
                }, shareCountFailed);
                //分享给QQ空间
                intent = new Intent(getContext(), ShareQQZoneActivity.class);
                intent.putExtra("url",  url);
                intent.putExtra("title", title);
                AppApplication.getActivity().startActivity(intent);

                break;
            case R.id.share_wechat:
                RetrofitFactory.getInstance().setShare("1",id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareSetBean>() {
                    @Override
                    public void accept(@NonNull ShareSetBean shareSetBean) throws Exception {

                        shareNum.setText(String.valueOf(Integer.valueOf(sharenum)+1));
                        shareNum.setTextColor(ContextCompat.getColor(getContext(),R.color.user_name_color));
                    }
                }, shareCountFailed);
                // 分享wechat
                intent = new Intent(getContext(), ShareWechatActivity.class);
                intent.putExtra("url",  url);
                intent.putExtra("title", title);
                AppApplication.getActivity().startActivity(intent);

                break;
            case R.id.share_friend:
                RetrofitFactory.getInstance().setShare("1",id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareSetBean>() {
                    @Override
                    public void accept(@NonNull ShareSetBean shareSetBean) throws Exception {

                        shareNum.setText(String.valueOf(Integer.valueOf(sharenum)+1));
                        shareNum.setTextColor(ContextCompat.getColor(getContext(),R.color.user_name_color));
                    }
                }, shareCountFailed);
                //分享给朋友圈
                intent = new Intent(getContext(), ShareFriendActivity.class);
                intent.putExtra("url",  url);
                intent.putExtra("title", title);
                AppApplication.getActivity().startActivity(intent);

                break;
            case R.id.share_link:
                //复制链接
                ClipboardManager cm = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(url);
                Toast.makeText(getContext(), "复制链接成功", Toast.LENGTH_SHORT).show();

                break;
        }
    }

}
