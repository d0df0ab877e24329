/*
 * Connects TabEditActivity's fields to the views in its layout and routes clicks on the edit
 * button and the cancel view to onClickTabSetting and onCancle. unbind reverses this and may run
 * only once.
 */
package com.torlaza.cn.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlaza.cn.R;
import com.torlaza.cn.widget.DragGridView;

public class TabEditActivity_ViewBinding implements Unbinder {
  private TabEditActivity target;

  /**
   * Kept so unbind can detach the edit button's listener; the next field does the same for the
   * cancel view.
   */
  private View view2131231249;

  private View view2131230805;

  @UiThread
  public TabEditActivity_ViewBinding(TabEditActivity target) {
    // Searches for the ids under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TabEditActivity_ViewBinding(final TabEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tab_edit, "field 'tab_edit' and method 'onClickTabSetting'");
    target.tab_edit = Utils.castView(view, R.id.tab_edit, "field 'tab_edit'", TextView.class);
    view2131231249 = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap toggles edit mode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTabSetting();
      }
    });
    // The layout must hold these ids with matching view types, or the lookup throws.
    target.gridview_select = Utils.findRequiredViewAsType(source, R.id.gridview_select, "field 'gridview_select'", DragGridView.class);
    target.gridview_unselect = Utils.findRequiredViewAsType(source, R.id.gridview_unselect, "field 'gridview_unselect'", GridView.class);
    view = Utils.findRequiredView(source, R.id.cancle, "method 'onCancle'");
    view2131230805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TabEditActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_edit = null;
    target.gridview_select = null;
    target.gridview_unselect = null;

    view2131231249.setOnClickListener(null);
    view2131231249 = null;
    view2131230805.setOnClickListener(null);
    view2131230805 = null;
  }
}
