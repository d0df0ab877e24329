/*
 * Links MoreServiceActivity's three view fields to its layout and sends clicks on back_layout to
 * the activity's OnClick method. The one-argument constructor binds against the window's decor
 * view. unbind sets the fields to null and takes the click listener off the view kept in
 * view2131230767.
 */
package com.torlaza.cn.app.convenience;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class MoreServiceActivity_ViewBinding implements Unbinder {
  private MoreServiceActivity target;

  /**
   * Holds the back_layout view so unbind can still remove its listener after the field on target
   * is set to null.
   */
  private View view2131230767;

  @UiThread
  public MoreServiceActivity_ViewBinding(MoreServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreServiceActivity_ViewBinding(final MoreServiceActivity target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first because it serves both the field and the click handler;
    // castView then checks that it is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.back_layout, "field 'back_layout' and method 'OnClick'");
    target.back_layout = Utils.castView(view, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
    view2131230767 = view;
    // DebouncingOnClickListener drops clicks that follow too quickly after one it accepted, then
    // calls doClick, which forwards the view to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", TextView.class);
    target.moreserviceList = Utils.findRequiredViewAsType(source, R.id.moreservicelist, "field 'moreserviceList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_layout = null;
    target.common_title = null;
    target.moreserviceList = null;

    // The listener is removed before the reference is dropped. A second unbind never gets this
    // far, because it throws on the null target first.
    view2131230767.setOnClickListener(null);
    view2131230767 = null;
  }
}
