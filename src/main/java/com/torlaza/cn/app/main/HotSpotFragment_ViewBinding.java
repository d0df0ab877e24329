/*
 * Assigns HotSpotFragment's refresh layout, empty view and list from a root view by id; unbind
 * sets those three fields back to null. unbind also clears the target, so calling it twice throws
 * IllegalStateException.
 */
package com.torlaza.cn.app.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;

public class HotSpotFragment_ViewBinding implements Unbinder {
  private HotSpotFragment target;

  @UiThread
  public HotSpotFragment_ViewBinding(HotSpotFragment target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view has another type.
    target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.message_list_ptr, "field 'ptrLayout'", IPtrFrameLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyViewLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_message, "field 'mListView'", MoreListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotSpotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrLayout = null;
    target.mEmptyView = null;
    target.mListView = null;
  }
}
