/*
 * Wires NewsItemFootView1's four TextView fields to views found under a source view, and clears
 * them again on unbind. NewsItemFootView1 calls ButterKnife.bind(this, this), which makes the view
 * its own source.
 */
package com.torlaza.cn.view.newsview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class NewsItemFootView1_ViewBinding implements Unbinder {
  private NewsItemFootView1 target;

  @UiThread
  public NewsItemFootView1_ViewBinding(NewsItemFootView1 target) {
    this(target, target);
  }

  @UiThread
  public NewsItemFootView1_ViewBinding(NewsItemFootView1 target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when an id is missing from the source
    // or holds a view of another type.
    target.foot1_tag = Utils.findRequiredViewAsType(source, R.id.foot1_tag, "field 'foot1_tag'", TextView.class);
    target.foot1_tag_tag = Utils.findRequiredViewAsType(source, R.id.foot1_tag_tag, "field 'foot1_tag_tag'", TextView.class);
    target.foot1_right = Utils.findRequiredViewAsType(source, R.id.foot1_right, "field 'foot1_right'", TextView.class);
    target.foot1_left = Utils.findRequiredViewAsType(source, R.id.foot1_left, "field 'foot1_left'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsItemFootView1 target = this.target;
    // Clearing target makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.foot1_tag = null;
    target.foot1_tag_tag = null;
    target.foot1_right = null;
    target.foot1_left = null;
  }
}
