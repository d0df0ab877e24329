/*
 * Binds video rows, each with a player and cover, a title, an optional flag tag, a comment count,
 * a share button and an mm:ss duration. Tapping a row's share button copies that item's url, title
 * and id into adapter fields and opens a share popup. Picking a target in the popup reads those
 * fields. Every target except copying the link sends a setShare request on an io thread, ignoring
 * both its result and its error, then starts the matching share activity with url and title. The
 * popup dims the current activity window to 0.7 alpha and restores 1 when it is dismissed.
 */
package com.torlaza.cn.app.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.torlaza.cn.AppApplication;
import com.torlaza.cn.R;
import com.torlaza.cn.app.ShareFriendActivity;
import com.torlaza.cn.app.ShareQQActivity;
import com.torlaza.cn.app.ShareQQZoneActivity;
import com.torlaza.cn.app.ShareSinaActivity;
import com.torlaza.cn.app.ShareWechatActivity;
import com.torlaza.cn.app.adapter.base.IViewHolder;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.model.ShareSetBean;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.view.TagFlagUtil;
import com.torlaza.cn.widget.MyJCVideoPlayerStandard;
import com.umeng.socialize.utils.ContextUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoListFragmentAdapter extends MBaseAdapter<NewsData> implements View.OnClickListener {
    /**
     * Holds the popup shown most recently; it is replaced on each showPopupWindow, and onClick
     * dismisses it first.
     */
    private PopupWindow popupWindow;
    WindowManager.LayoutParams lp;
    /**
     * id, url and title hold the item last picked for sharing; only a row's share click writes
     * them.
     */
    private String id;
    String url;
    String title;

    /**
     * Used to inflate the popup layout.
     */
    private Context context;

    public VideoListFragmentAdapter(Context context, List<NewsData> datas) {
        super(context, datas);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Releases every player on each row bind, not just the player in the row being refilled.
        JCVideoPlayer.releaseAllVideos();
        VideoListFragmentAdapter.ViewHolder holder=null;
        if (convertView == null) {
            holder = new VideoListFragmentAdapter.ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.video_list_item, viewGroup, false);
            holder.bind(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoListFragmentAdapter.ViewHolder) convertView.getTag();
        }

        final NewsData videoData = getItem(position);
        // A failure in player setup or cover loading is logged, and the rest of the row is still
        // bound.
        try {
            holder.jc_video.setUp(videoData.url
                    , JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
            ImageLoadManager.loadImage(holder.jc_video.thumbImageView,videoData.video_cover);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.title.setText(videoData.title);
        String color= GlobalInfoPreference.getInstance().getColor();
        // flag must be non-null. An empty flag hides the tag. Any other flag shows its label from
        // TagFlagUtil on a background that must be a GradientDrawable, tinted with the global
        // color string (which Color.parseColor must accept, e.g. "#FF5722") and rounded to 10 px.
        if(!videoData.flag.equals("")){
            holder.foot_tag.setVisibility(View.VISIBLE);
            holder.foot_tag.setText(TagFlagUtil.getTag(videoData.flag));
            GradientDrawable drawable=(GradientDrawable)holder.foot_tag.getBackground();
            drawable.setColor(Color.parseColor(color));
            drawable.setCornerRadius(10);
        } else {
            holder.foot_tag.setVisibility(View.GONE);
        }
        // The comment count and its icon are shown when getIsCommentHidden returns true and hidden
        // when it returns false; getIsShareHidden controls the share button the same way.
        if(GlobalInfoPreference.getInstance().getIsCommentHidden()){
            holder.foot_comment.setVisibility(View.VISIBLE);
            holder.foot_left.setVisibility(View.VISIBLE);
        }else {
            holder.foot_comment.setVisibility(View.GONE);
            holder.foot_left.setVisibility(View.GONE);
        }
        if(GlobalInfoPreference.getInstance().getIsShareHidden()){
            holder.foot_share.setVisibility(View.VISIBLE);
        }else {
            holder.foot_share.setVisibility(View.GONE);
        }
        holder.foot_comment.setText(videoData.comment_amount);
        // Throws NumberFormatException here, outside the try, if playtime_string is null or not a
        // whole number.
        holder.videoTimeTv.setText(chargeSecondsToNowTime(videoData.playtime_string));

        // A new listener is set on every bind so it captures this row's videoData. It copies that
        // item into the shared fields just before opening the popup.
        holder.foot_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only foot_share gets this listener, so only that case can match.
                switch (view.getId()){

                    case R.id.foot_share:
                        // share the item whose button was tapped
                        url = videoData.url;
                        title = videoData.title;
                        id = videoData.id;
                        showPopupWindow();
                        break;

                }

            }
        });

        return convertView;
    }
    /**
     * Takes seconds as a decimal string, turns them into milliseconds, subtracts 8 hours and
     * formats mm:ss in the default time zone. Only minutes within the hour and seconds are shown:
     * "125" gives 02:05, and "3725" (62 min 5 s) also gives 02:05 in any zone whose offset is a
     * whole number of hours.
     */
    public static String chargeSecondsToNowTime(String seconds) {
        long time=Long.parseLong(seconds);
        time=time*1000-28800000;    //减掉8小时,8*60*60*1000

        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        return formatter.format(new Date(time));
    }

    /**
     * VideoListFragmentAdapter$ViewHolder_ViewBinding fills these fields by id from a
     * video_list_item row.
     */
    public static class ViewHolder extends IViewHolder{
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.foot_tag)
        TextView foot_tag;
        @BindView(R.id.foot_comment)
        TextView foot_comment;
        @BindView(R.id.foot_left)
        ImageView foot_left;
        @BindView(R.id.foot_share)
        ImageView foot_share;
        @BindView(R.id.bottom)
        View bottom;
        @BindView(R.id.jc_video)
        MyJCVideoPlayerStandard jc_video;
        @BindView(R.id.video_time_tv)
        TextView videoTimeTv;
    }
    /**
     * Builds a new focusable popup on each call, full width and wrap height, and routes all six
     * share targets to this adapter's onClick.
     */
    public void showPopupWindow() {

        View mPopunwindwow = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        popupWindow = new PopupWindow(mPopunwindwow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(mPopunwindwow);
        TextView sina= mPopunwindwow.findViewById(R.id.share_sina);
        TextView qq= mPopunwindwow.findViewById(R.id.share_qq);
        TextView zone= mPopunwindwow.findViewById(R.id.share_zone);
        TextView wechat= mPopunwindwow.findViewById(R.id.share_wechat);
        TextView friend= mPopunwindwow.findViewById(R.id.share_friend);
        TextView link= mPopunwindwow.findViewById(R.id.share_link);

        sina.setOnClickListener(this);
        qq.setOnClickListener(this);
        zone.setOnClickListener(this);
        wechat.setOnClickListener(this);
        friend.setOnClickListener(this);
        link.setOnClickListener(this);

        // Dims the activity from AppApplication.getActivity(), not the adapter's context.
        lp = AppApplication.getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;

        AppApplication.getActivity().getWindow().setAttributes(lp);
        // An empty ColorDrawable gives the popup a background; on older platform versions
        // PopupWindow needs one to close on an outside touch or back.
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        // A new, unattached row view is inflated only to serve as the anchor, and the popup is
        // placed at the bottom with zero offset.
        View rootview = LayoutInflater.from(context).inflate(R.layout.video_list_item, null);

        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                // Restores full opacity however the popup closes, including through onClick's
                // dismiss.
                lp = AppApplication.getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                AppApplication.getActivity().getWindow().setAttributes(lp);


            }


        });
    }


    /** A share count the server could not take is dropped; the share itself goes on. */
    private final Consumer<Throwable> shareCountFailed = new Consumer<Throwable>() {
        @Override
        public void accept(@NonNull Throwable throwable) throws Exception {
        }
    };

    @Override
    public void onClick(View v) {
        // The dismiss runs first, so the window alpha is back to 1 before any share activity
        // starts.
        popupWindow.dismiss();
        switch (v.getId()){
            case R.id.share_friend:   //朋友圈
                //分享页面给个接口
                RetrofitFactory.getInstance().setShare("1",id).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareSetBean>() {
                            @Override
                            public void accept(@NonNull ShareSetBean shareSetBean) throws Exception {

                            }
                        }, shareCountFailed);
                // The Intent is built with ContextUtil's context but started from the current
                // activity.
                Intent frIntent=new Intent(ContextUtil.getContext(), ShareFriendActivity.class);
                frIntent.putExtra("url",url);
                frIntent.putExtra("title",title);
                AppApplication.getActivity().startActivity(frIntent);

                break;
            case R.id.share_link:   //链接
                // Copying the link only puts url on the clipboard and sends no setShare request.
                ClipboardManager copy= (ClipboardManager) ContextUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(url);
                Toast.makeText(ContextUtil.getContext(),"复制链接成功",Toast.LENGTH_SHORT).show();
                break;
            // Same steps as the friend case: count the share, then open this target's activity
            // with url and title.
            case R.id.share_qq:   //QQ
                RetrofitFactory.getInstance().setShare("1",id).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareSetBean>() {
                            @Override
                            public void accept(@NonNull ShareSetBean shareSetBean) throws Exception {

                            }
                        }, shareCountFailed);
                Intent qqIntent=new Intent(ContextUtil.getContext(), ShareQQActivity.class);
                qqIntent.putExtra("url",url);
                qqIntent.putExtra("title",title);
                AppApplication.getActivity().startActivity(qqIntent);
                break;
            // Same steps as the friend case, with ShareSinaActivity as the target.
            case R.id.share_sina:   //sina
                RetrofitFactory.getInstance().setShare("1",id).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareSetBean>() {
                            @Override
                            public void accept(@NonNull ShareSetBean shareSetBean) throws Exception {

                            }
                        }, shareCountFailed);
                Intent sinaIntent=new Intent(ContextUtil.getContext(), ShareSinaActivity.class);
                sinaIntent.putExtra("url",url);
                sinaIntent.putExtra("title",title);
                AppApplication.getActivity().startActivity(sinaIntent);
                break;
            // Same steps as the friend case, with ShareWechatActivity as the target.
            case R.id.share_wechat:   //微信
                RetrofitFactory.getInstance().setShare("1",id).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareSetBean>() {
                            @Override
                            public void accept(@NonNull ShareSetBean shareSetBean) throws Exception {

                            }
                        }, shareCountFailed);
                Intent wechatIntent=new Intent(ContextUtil.getContext(), ShareWechatActivity.class);
                wechatIntent.putExtra("url",url);
                wechatIntent.putExtra("title",title);
                AppApplication.getActivity().startActivity(wechatIntent);
                break;
            // Same steps as the friend case, with ShareQQZoneActivity as the target.
            case R.id.share_zone:   //空间
                RetrofitFactory.getInstance().setShare("1",id).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareSetBean>() {
                            @Override
                            public void accept(@NonNull ShareSetBean shareSetBean) throws Exception {

                            }
                        }, shareCountFailed);
                Intent zoneIntent=new Intent(ContextUtil.getContext(), ShareQQZoneActivity.class);
                zoneIntent.putExtra("url",url);
                zoneIntent.putExtra("title",title);
                AppApplication.getActivity().startActivity(zoneIntent);
                break;

        }
    }
}
