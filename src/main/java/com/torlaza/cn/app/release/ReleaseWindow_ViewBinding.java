/*
 * Binds a ReleaseWindow's views and click handlers to its layout, and undoes the binding later.
 * The constructor looks up six required views by id and stores them in the target's fields. It
 * then stores five clickable views and gives each a debouncing listener that calls the matching
 * target method. unbind clears the fields and listeners again and works only once per binding
 * object; a second call throws.
 */
package com.torlaza.cn.app.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class ReleaseWindow_ViewBinding implements Unbinder {
  /**
   * Holds the bound window until unbind sets it to null, which also marks the binding as cleared.
   */
  private ReleaseWindow target;

  /**
   * These clickable views are kept only so that unbind can remove the listeners attached to them.
   */
  private View articleView;
  private View imgView;
  private View videoView;
  private View voiceView;
  private View closeReleaseView;

  @UiThread
  public ReleaseWindow_ViewBinding(final ReleaseWindow target, View source) {
    this.target = target;

    // The lookup fails when the id is missing from the source view, and the quoted text names the
    // field in that failure.
    target.rootview = Utils.findRequiredViewAsType(source, R.id.rootview, "field 'rootview'", FrameLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.yearMonth = Utils.findRequiredViewAsType(source, R.id.year_month, "field 'yearMonth'", TextView.class);
    target.week = Utils.findRequiredViewAsType(source, R.id.week, "field 'week'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", LinearLayout.class);
    target.weather = Utils.findRequiredViewAsType(source, R.id.weather, "field 'weather'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.article, "method 'clickArticle'");
    articleView = view;
    // Butterknife's debouncing listener ignores a click that comes right after another one has
    // been handled, so a quick double tap on the article button calls clickArticle once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickArticle();
      }
    });
    view = Utils.findRequiredView(source, R.id.img, "method 'clickImg'");
    imgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.video, "method 'clickVideo'");
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.voice, "method 'clickVoice'");
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_release, "method 'clickClose'");
    closeReleaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReleaseWindow target = this.target;
    // The target is read into a local before the field is nulled, so the rest of unbind still
    // works on it while a repeated call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the window from holding views of a layout it no longer uses.
    target.rootview = null;
    target.date = null;
    target.yearMonth = null;
    target.week = null;
    target.head = null;
    target.weather = null;

    // Each listener is removed because it captures the target, and leaving it on the view would
    // keep the window reachable through that view.
    articleView.setOnClickListener(null);
    articleView = null;
    imgView.setOnClickListener(null);
    imgView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    closeReleaseView.setOnClickListener(null);
    closeReleaseView = null;
  }
}
