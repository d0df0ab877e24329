/*
 * Assigns the list container and the title of a UserLikeView from its inflated layout when getView
 * calls ButterKnife.bind(this, this). A missing id stops binding with an error naming the field.
 * unbind nulls both fields and allows only one call.
 */
package com.torlaza.cn.view.hotspotitem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class UserLikeView_ViewBinding implements Unbinder {
  private UserLikeView target;

  @UiThread
  public UserLikeView_ViewBinding(UserLikeView target) {
    // The view is the root of its own layout, so it serves as both target and source.
    this(target, target);
  }

  @UiThread
  public UserLikeView_ViewBinding(UserLikeView target, View source) {
    this.target = target;

    target.user_like_view = Utils.findRequiredViewAsType(source, R.id.user_like_view, "field 'user_like_view'", LinearLayout.class);
    target.like_title = Utils.findRequiredViewAsType(source, R.id.like_title, "field 'like_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLikeView target = this.target;
    // Because target is nulled next, a second unbind always ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_like_view = null;
    target.like_title = null;
  }
}
