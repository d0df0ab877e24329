/*
 * Connects TopicFragment to its layout. The constructor looks up the four bound views in source,
 * assigns them to the fragment's fields, and routes clicks on the release button and the search
 * bar to the fragment's click method. unbind undoes all of this.
 */
package com.torlaza.cn.app.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;

public class TopicFragment_ViewBinding implements Unbinder {
  private TopicFragment target;

  private View view2131231142;

  private View view2131231178;

  @UiThread
  public TopicFragment_ViewBinding(final TopicFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, so the
    // layout must contain all of them.
    target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.message_list_ptr, "field 'ptrLayout'", IPtrFrameLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyViewLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_message, "field 'mListView'", MoreListView.class);
    view = Utils.findRequiredView(source, R.id.release, "field 'release' and method 'click'");
    target.release = Utils.castView(view, R.id.release, "field 'release'", ImageView.class);
    // The view is kept so unbind can detach its listener later.
    view2131231142 = view;
    // DebouncingOnClickListener drops a click that comes before the previous one has been handled,
    // so a quick double tap runs click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_layout, "method 'click'");
    view2131231178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicFragment target = this.target;
    // A second unbind fails here rather than touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrLayout = null;
    target.mEmptyView = null;
    target.mListView = null;
    target.release = null;

    view2131231142.setOnClickListener(null);
    view2131231142 = null;
    view2131231178.setOnClickListener(null);
    view2131231178 = null;
  }
}
