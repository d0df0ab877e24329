/*
 * Assigns ArticleDetailTitle's title, time and read TextViews from views found by id in a source
 * view, and releases them on unbind. The one-argument constructor searches the target itself;
 * unbind clears the target reference first, so a second call throws IllegalStateException rather
 * than clearing twice.
 */
package com.torlaza.cn.view.articledetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class ArticleDetailTitle_ViewBinding implements Unbinder {
  private ArticleDetailTitle target;

  @UiThread
  public ArticleDetailTitle_ViewBinding(ArticleDetailTitle target) {
    this(target, target);
  }

  @UiThread
  public ArticleDetailTitle_ViewBinding(ArticleDetailTitle target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView, and the quoted field
    // name goes into that message.
    target.news_title = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'news_title'", TextView.class);
    target.news_time = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'news_time'", TextView.class);
    target.news_read = Utils.findRequiredViewAsType(source, R.id.news_read, "field 'news_read'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailTitle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the view references the title object holds.
    target.news_title = null;
    target.news_time = null;
    target.news_read = null;
  }
}
