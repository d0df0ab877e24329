/*
 * Binds TabManageActivity's five tab layouts, its content frame and two five-element lists of tab
 * icons and labels. A click on any tab goes to the same onViewClicked handler along with the
 * clicked view. unbind clears every field and listener and refuses a second call.
 */
package com.torlaza.cn.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class TabManageActivity_ViewBinding implements Unbinder {
  private TabManageActivity target;

  /**
   * Each of these five fields keeps one tab layout so unbind can remove its click listener.
   */
  private View view2131231240;

  private View view2131231246;

  private View view2131231243;

  private View view2131231236;

  private View view2131231233;

  @UiThread
  public TabManageActivity_ViewBinding(TabManageActivity target) {
    // Looks up views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TabManageActivity_ViewBinding(final TabManageActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup throw, naming the field in the
    // message.
    view = Utils.findRequiredView(source, R.id.tabOne, "field 'tabOne' and method 'onViewClicked'");
    target.tabOne = Utils.castView(view, R.id.tabOne, "field 'tabOne'", LinearLayout.class);
    view2131231240 = view;
    // Debouncing listeners ignore repeat clicks in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view itself, so onViewClicked must tell the five tabs apart by that
        // view.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabTwo, "field 'tabTwo' and method 'onViewClicked'");
    target.tabTwo = Utils.castView(view, R.id.tabTwo, "field 'tabTwo'", LinearLayout.class);
    view2131231246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabThree, "field 'tabThree' and method 'onViewClicked'");
    target.tabThree = Utils.castView(view, R.id.tabThree, "field 'tabThree'", LinearLayout.class);
    view2131231243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabFour, "field 'tabFour' and method 'onViewClicked'");
    target.tabFour = Utils.castView(view, R.id.tabFour, "field 'tabFour'", LinearLayout.class);
    view2131231236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabFive, "field 'tabFive' and method 'onViewClicked'");
    target.tabFive = Utils.castView(view, R.id.tabFive, "field 'tabFive'", LinearLayout.class);
    view2131231233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    // Entries follow tab order: index 0 is the first tab's icon, up to index 4 for the fifth,
    // matching tabTexts below.
    target.tabIcons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tabOneImg, "field 'tabIcons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tabTwoImg, "field 'tabIcons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tabThreeImg, "field 'tabIcons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tabFourImg, "field 'tabIcons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tabFiveImg, "field 'tabIcons'", ImageView.class));
    target.tabTexts = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tabOneText, "field 'tabTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tabTwoText, "field 'tabTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tabThreeText, "field 'tabTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tabFourText, "field 'tabTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tabFiveText, "field 'tabTexts'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    TabManageActivity target = this.target;
    // The target reference is the only guard against a repeat call; clearing it first makes any
    // later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabOne = null;
    target.tabTwo = null;
    target.tabThree = null;
    target.tabFour = null;
    target.tabFive = null;
    target.content = null;
    target.tabIcons = null;
    target.tabTexts = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    view2131231240.setOnClickListener(null);
    view2131231240 = null;
    view2131231246.setOnClickListener(null);
    view2131231246 = null;
    view2131231243.setOnClickListener(null);
    view2131231243 = null;
    view2131231236.setOnClickListener(null);
    view2131231236 = null;
    view2131231233.setOnClickListener(null);
    view2131231233 = null;
  }
}
