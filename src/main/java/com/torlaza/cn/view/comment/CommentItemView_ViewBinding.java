/*
 * Connects CommentItemView's fields to views in a given tree and later clears them, following
 * ButterKnife's Unbinder contract. The constructor looks up each id in source and assigns the
 * view, typed, to the matching field. unbind nulls every field and the stored target, and it may
 * run only once.
 */
package com.torlaza.cn.view.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;
import com.torlaza.cn.widget.CustomImageView;

public class CommentItemView_ViewBinding implements Unbinder {
  private CommentItemView target;

  @UiThread
  public CommentItemView_ViewBinding(CommentItemView target) {
    // The one-argument form searches the target itself as the view tree.
    this(target, target);
  }

  @UiThread
  public CommentItemView_ViewBinding(CommentItemView target, View source) {
    this.target = target;

    // Each required lookup fails if the id is absent from source or the view is not of the given
    // class; the quoted field name identifies the field in that error.
    target.user_img = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'user_img'", CustomImageView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.praise_layout = Utils.findRequiredViewAsType(source, R.id.praise_layout, "field 'praise_layout'", LinearLayout.class);
    target.praise_icon = Utils.findRequiredViewAsType(source, R.id.praise_icon, "field 'praise_icon'", ImageView.class);
    target.praise_num = Utils.findRequiredViewAsType(source, R.id.praise_num, "field 'praise_num'", TextView.class);
    target.comment_content = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'comment_content'", TextView.class);
    target.comment_time = Utils.findRequiredViewAsType(source, R.id.comment_time, "field 'comment_time'", TextView.class);
    target.delete_comment = Utils.findRequiredViewAsType(source, R.id.delete_comment, "field 'delete_comment'", TextView.class);
    // line is declared as a plain View, so no typed lookup or cast is needed.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
    target.deleteCommentLinear = Utils.findRequiredViewAsType(source, R.id.delete_comment_linear, "field 'deleteCommentLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentItemView target = this.target;
    // A second unbind call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later call hit the check above; the fields are
    // then nulled through the local copy.
    this.target = null;

    target.user_img = null;
    target.user_name = null;
    target.praise_layout = null;
    target.praise_icon = null;
    target.praise_num = null;
    target.comment_content = null;
    target.comment_time = null;
    target.delete_comment = null;
    target.line = null;
    target.more = null;
    target.deleteCommentLinear = null;
  }
}
