/*
 * Assigns ArticleDetailCommentView's news_comment and more_comment fields to views found by id in
 * a source view, and unbind sets them back to null. The one-argument constructor searches the
 * target itself, and unbind may run only once, a second call throwing IllegalStateException.
 */
package com.torlaza.cn.view.articledetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class ArticleDetailCommentView_ViewBinding implements Unbinder {
  private ArticleDetailCommentView target;

  @UiThread
  public ArticleDetailCommentView_ViewBinding(ArticleDetailCommentView target) {
    this(target, target);
  }

  @UiThread
  public ArticleDetailCommentView_ViewBinding(ArticleDetailCommentView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // quoted field in the message.
    target.news_comment = Utils.findRequiredViewAsType(source, R.id.news_comment, "field 'news_comment'", LinearLayout.class);
    target.more_comment = Utils.findRequiredViewAsType(source, R.id.more_comment, "field 'more_comment'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailCommentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, which marks the binding as spent.
    this.target = null;

    target.news_comment = null;
    target.more_comment = null;
  }
}
