/*
 * Connects each @BindView field of NewsItemFootView2 to the view with its id found under a source
 * view, and clears those fields again on unbind. All seven lookups are required, so the inflated
 * layout must contain every id with the matching view type.
 */
package com.torlaza.cn.view.newsview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class NewsItemFootView2_ViewBinding implements Unbinder {
  private NewsItemFootView2 target;

  @UiThread
  public NewsItemFootView2_ViewBinding(NewsItemFootView2 target) {
    // The target serves as both the object to fill and the view to search, which matches the
    // bind(this, this) call in init.
    this(target, target);
  }

  @UiThread
  public NewsItemFootView2_ViewBinding(NewsItemFootView2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given type; the
    // quoted field name is used in that error.
    target.shareNum = Utils.findRequiredViewAsType(source, R.id.share_num, "field 'shareNum'", TextView.class);
    target.commentNum = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'commentNum'", TextView.class);
    target.zanNum = Utils.findRequiredViewAsType(source, R.id.zan_num, "field 'zanNum'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", LinearLayout.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", LinearLayout.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", LinearLayout.class);
    target.likeImg = Utils.findRequiredViewAsType(source, R.id.likeImg, "field 'likeImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsItemFootView2 target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareNum = null;
    target.commentNum = null;
    target.zanNum = null;
    target.share = null;
    target.comment = null;
    target.like = null;
    target.likeImg = null;
  }
}
