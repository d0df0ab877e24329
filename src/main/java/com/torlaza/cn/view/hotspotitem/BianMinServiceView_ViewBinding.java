/*
 * Connects a BianMinServiceView to the views in its inflated layout and routes taps on the four
 * slot layouts to its click method. ButterKnife.bind(this, this) in getView reaches the
 * two-argument constructor. It assigns the title, the four images and the four texts into the
 * view's fields in slot order, and keeps each clickable layout so unbind can detach its listener.
 * unbind clears all of this and may be called only once.
 */
package com.torlaza.cn.view.hotspotitem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class BianMinServiceView_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private BianMinServiceView target;

  /**
   * These four fields hold the slot layouts 0 to 3 in order, kept only so unbind can remove their
   * listeners.
   */
  private View view2131230778;

  private View view2131230779;

  private View view2131230780;

  private View view2131230781;

  @UiThread
  public BianMinServiceView_ViewBinding(BianMinServiceView target) {
    // The view itself is the root of its inflated layout, so it serves as both the target and the
    // lookup source.
    this(target, target);
  }

  @UiThread
  public BianMinServiceView_ViewBinding(final BianMinServiceView target, View source) {
    this.target = target;

    View view;
    // When an id is missing, the lookup fails with an error carrying the given description. A
    // layout without the title or a slot therefore stops binding here instead of leaving a null
    // field.
    target.bianmin_title = Utils.findRequiredViewAsType(source, R.id.bianmin_title, "field 'bianmin_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bianmin_layout_0, "method 'click'");
    view2131230778 = view;
    // DebouncingOnClickListener drops taps that arrive while a previous one is still being
    // handled. Each slot's handler passes the tapped view, so click can tell the slots apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bianmin_layout_1, "method 'click'");
    view2131230779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bianmin_layout_2, "method 'click'");
    view2131230780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bianmin_layout_3, "method 'click'");
    view2131230781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Listed in slot order 0 to 3, matching the index getView uses for item i.
    target.bianmin_imgs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.bianmin_img0, "field 'bianmin_imgs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.bianmin_img1, "field 'bianmin_imgs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.bianmin_img2, "field 'bianmin_imgs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.bianmin_img3, "field 'bianmin_imgs'", ImageView.class));
    target.bianmin_texts = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.bianmin_text0, "field 'bianmin_texts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.bianmin_text1, "field 'bianmin_texts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.bianmin_text2, "field 'bianmin_texts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.bianmin_text3, "field 'bianmin_texts'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    BianMinServiceView target = this.target;
    // Because target is cleared first, a repeated call fails here instead of touching views
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bianmin_title = null;
    target.bianmin_imgs = null;
    target.bianmin_texts = null;

    // Detaching the listeners stops the anonymous handlers, which hold target, from outliving the
    // binding.
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
    view2131230779.setOnClickListener(null);
    view2131230779 = null;
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
    view2131230781.setOnClickListener(null);
    view2131230781 = null;
  }
}
