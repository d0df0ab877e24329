/*
 * Binds ConvenienceFragment's five view fields to a root view and clears them again. The
 * constructor looks each view up by id and checks its type. unbind sets all five fields to null
 * and drops the target, so the fragment stops referring to those views.
 */
package com.torlaza.cn.app.convenience;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;

public class ConvenienceFragment_ViewBinding implements Unbinder {
  private ConvenienceFragment target;

  @UiThread
  public ConvenienceFragment_ViewBinding(ConvenienceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with that id or the view has another
    // type; the quoted field name goes into that error message.
    target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.message_list_ptr, "field 'ptrLayout'", IPtrFrameLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyViewLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_message, "field 'mListView'", MoreListView.class);
    target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
    target.titleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'titleName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConvenienceFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrLayout = null;
    target.mEmptyView = null;
    target.mListView = null;
    target.title = null;
    target.titleName = null;
  }
}
