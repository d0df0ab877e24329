/*
 * Renders one comment row. getView inflates the layout, fills in the avatar, name, like count,
 * time and text, and appends a CommentItemSubView for each reply when isReply allows it. It also
 * shows the delete button for the device's own comments and wires the delete and like actions.
 * Delete asks for confirmation, calls deleteComment on the io scheduler, and on the main thread
 * posts a DeleteCommentEvent, shows a toast and hides deleteCommentLinear. Liking is offered only
 * when is_thumbs_up is 0; on success the row updates locally. newsFromWhere is static and
 * therefore shared by every instance.
 */
package com.torlaza.cn.view.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.R;
import com.torlaza.cn.eventbus.DeleteCommentEvent;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.CommentData;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.ToastUtil;
import com.torlaza.cn.utils.Utils;
import com.torlaza.cn.widget.CustomImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论的每个View
 */

public class CommentItemView extends LinearLayout {

   @BindView(R.id.user_img)
   CustomImageView user_img;
   @BindView(R.id.user_name)
   TextView user_name;
   @BindView(R.id.praise_layout)
   LinearLayout praise_layout;
   @BindView(R.id.praise_icon)
   ImageView praise_icon;
   @BindView(R.id.praise_num)
   TextView praise_num;
   @BindView(R.id.comment_content)
   TextView comment_content;
   @BindView(R.id.comment_time)
   TextView comment_time;
   @BindView(R.id.delete_comment)
   TextView delete_comment;
   @BindView(R.id.line)
   View line;
   @BindView(R.id.more)
   LinearLayout more;
   @BindView(R.id.delete_comment_linear)
   LinearLayout deleteCommentLinear;
   private Context context;
   /**
    * When false, getView adds no reply rows. setReply returns this so it can be chained before
    * getView.
    */
   public  boolean isReply = true;
   /**
    * Static, so setNewsFromWhere on any instance changes the value every CommentItemView sees;
    * this class only stores and returns it.
    */
   public static String newsFromWhere = "news_other";

   public CommentItemView(Context context) {
      super(context);
      // Holds the same context that getContext() returns; the delete dialog and its observer read
      // it from this field.
      this.context = context;
   }

   /**
    * Builds the whole comment row from commentData, including its reply rows and delete and like
    * handlers. A repeated call replaces the row's content, so a recycled row can be rebuilt.
    */
   public CommentItemView getView(final CommentData commentData) {
      // Without this, each inflate would append another copy of the layout, and the bind below
      // would keep finding the first copy's views.
      removeAllViews();
      inflate(getContext(), R.layout.comment_item_view, this);
      ButterKnife.bind(this, this);
      // Color.parseColor throws for a string it cannot parse, and no catch surrounds this call.
      user_name.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
      // Any exception from image loading is swallowed, so the avatar stays as the layout left it.
      try {
         ImageLoadManager.loadImage(user_img, commentData.getHeadUrl());
      } catch (Exception e) {
      }
      user_name.setText(commentData.getNickName());
      // The empty string turns the count into text. An int passed directly to setText would be
      // read as a string resource id.
      praise_num.setText(commentData.getLike_amount() + "");
      // If reading the creation time throws, the field is cleared instead of failing the whole
      // row.
      try {
         comment_time.setText(commentData.getCreated_at());
      } catch (Exception e) {
         comment_time.setText("");
      }

      comment_content.setText(commentData.getContent());
      // The divider is hidden whenever the reply count is positive, whether or not reply rows are
      // added below.
      if (commentData.getComment_amount() > 0) {
         line.setVisibility(View.GONE);
      }
      // Each sub row gets the parent's total reply count, so all show the same label; e.g.
      // comment_amount 5 with two replies gives two rows reading 更多4条回复....
      if (getReply() && commentData.getReplyArray() != null && commentData.getReplyArray().size() > 0) {
         Iterator<CommentData> iterator = commentData.getReplyArray().iterator();

         while(iterator.hasNext()) {
            CommentData data = iterator.next();
            CommentItemSubView subView = new CommentItemSubView(getContext());
            View reply = subView.getView(data, commentData.getComment_amount());
            more.addView(reply);
         }
      }

      // Delete is shown only when the comment's uuid equals this device's Android id; a null uuid
      // would throw here.
      if(commentData.getUuid().equals(Utils.getAndroidId())) {
         delete_comment.setVisibility(VISIBLE);
      }

      delete_comment.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            Dialog dia = new AlertDialog.Builder(CommentItemView.this.context).setTitle("温馨提示").setMessage("确定删除该评论？")
                  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {

                        // The request runs on the io scheduler, and the result comes back on the
                        // main thread so onSuccess may touch views.
                        RetrofitFactory.getInstance().deleteComment(String.valueOf(commentData.getId()), Utils.getAndroidId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<NoneResponse>(CommentItemView.this.context) {
                           @Override
                           public void onSuccess(NoneResponse noneResponse) {
                              // Other subscribers learn through EventBus that a comment was
                              // deleted; this row itself only hides deleteCommentLinear.
                              EventBus.getDefault().post(new DeleteCommentEvent());
                              ToastUtil.toastCenterGravity(CommentItemView.this.context, "删除成功！", Toast.LENGTH_SHORT);
                              deleteCommentLinear.setVisibility(GONE);
                           }
                        });
                     }
                  }).setNegativeButton("取消", null).create();
            dia.show();
         }
      });
      if (commentData.getIs_thumbs_up() == 0) {
         praise_num.setTextColor(ContextCompat.getColor(this.getContext(), R.color.text_global));
         praise_icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.good_normal));
         praise_layout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               RetrofitFactory.getInstance()
                  .thumbUp(GlobalInfoPreference.getInstance().getToken(), "0", String.valueOf(commentData.getId()), Utils.getAndroidId())
                               .subscribeOn(Schedulers.io())
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(new BaseObserver<NoneResponse>(CommentItemView.this.getContext()) {
                     @Override
                     public void onSuccess(NoneResponse noneResponse) {

                        praise_icon.setImageDrawable(ContextCompat.getDrawable(CommentItemView.this.getContext(), R.mipmap.good_selected));
                        praise_num.setTextColor(ContextCompat.getColor(CommentItemView.this.getContext(), R.color.user_name_color));
                        // The new count is the loaded like_amount plus one, e.g. 7 shows 8.
                        // commentData is not changed, so rebuilding the row shows the loaded count
                        // and icon again.
                        praise_num.setText(String.valueOf(commentData.getLike_amount() + 1));
                        ToastUtil.toastCenterGravity(CommentItemView.this.getContext(), "点赞成功", Toast.LENGTH_SHORT);
                     }
                               });
            }
         });
      } else {
         // A value other than 0 counts as already liked; clicks then only show a toast and send no
         // request.
         praise_icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.good_selected));
         praise_num.setTextColor(ContextCompat.getColor(getContext(), R.color.user_name_color));
         praise_layout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               ToastUtil.toastCenterGravity(getContext(),"已点赞！", Toast.LENGTH_SHORT);
            }
         });
      }
      return this;
   }

   public boolean getReply() {
      return this.isReply;
   }

   public CommentItemView setReply(boolean reply) {
      this.isReply = reply;
      return this;
   }

    /**
     * A static getter paired with an instance setter; both act on the one shared field.
     */
    public static String getNewsFromWhere() {
        return newsFromWhere;
    }

    public void setNewsFromWhere(String newsFromWhere) {
        CommentItemView.newsFromWhere = newsFromWhere;
    }

}
