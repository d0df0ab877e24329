/*
 * Fills the view's three child-view fields by id from a source view, failing if one is missing or
 * of the wrong type. unbind clears those fields once, and a second unbind throws.
 */
package com.torlaza.cn.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class EasePlayVoiceView2_ViewBinding implements Unbinder {
  private EasePlayVoiceView2 target;

  @UiThread
  public EasePlayVoiceView2_ViewBinding(EasePlayVoiceView2 target) {
    // The view itself serves as the lookup root.
    this(target, target);
  }

  @UiThread
  public EasePlayVoiceView2_ViewBinding(EasePlayVoiceView2 target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.voice_img, "field 'img'", ImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.voice_time, "field 'time'", TextView.class);
    target.play_voice_layout = Utils.findRequiredViewAsType(source, R.id.play_voice_layout, "field 'play_voice_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EasePlayVoiceView2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the already-cleared check.
    this.target = null;

    target.img = null;
    target.time = null;
    target.play_voice_layout = null;
  }
}
