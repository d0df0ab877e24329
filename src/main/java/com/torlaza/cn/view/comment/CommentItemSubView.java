/*
 * Builds one reply line under a comment. getView inflates the layout into this view, binds the
 * fields and shows "nickname：content". Each instance is meant for a single getView call, because a
 * second call inflates the layout again into the same view.
 */
package com.torlaza.cn.view.comment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.R;
import com.torlaza.cn.model.CommentData;

public class CommentItemSubView extends LinearLayout {

   @BindView(R.id.line)
   View line;
   @BindView(R.id.username_and_commentcontent)
   TextView usernameAndCommentcontent;@BindView(R.id.more_reply)
   TextView moreReply;

   public CommentItemSubView(Context context) {
      super(context);
   }

   public CommentItemSubView getView(CommentData commentData, int commentAmout) {

      inflate(getContext(), R.layout.comment_item_sub_view, this);
      ButterKnife.bind(this, this);
      String content = commentData.getNickName() + "：" + commentData.getContent();
      usernameAndCommentcontent.setText(content);

      if (commentAmout > 0) {
         moreReply.setVisibility(VISIBLE);
         // The label counts one fewer than the parent's reply total, e.g. 3 reads 更多2条回复...; with
         // zero or less the label keeps the layout's own visibility.
         int amount = commentAmout - 1;
         moreReply.setText("更多" + amount + "条回复...");
      }
      return this;
   }
}
