/*
 * Fills ModifyUserNameActivity's four view fields by id from a root view and clears them on
 * unbind.
 */
package com.torlaza.cn.app.me.userinfo.modify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class ModifyUserNameActivity_ViewBinding implements Unbinder {
  private ModifyUserNameActivity target;

  @UiThread
  public ModifyUserNameActivity_ViewBinding(ModifyUserNameActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyUserNameActivity_ViewBinding(ModifyUserNameActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not the expected type. The quoted
    // field text is used in that error message.
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name_et, "field 'user_name'", EditText.class);
    target.nameDelete_iv = Utils.findRequiredViewAsType(source, R.id.nameDelete_iv, "field 'nameDelete_iv'", ImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'finish'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyUserNameActivity target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_name = null;
    target.nameDelete_iv = null;
    target.iv_back = null;
    target.finish = null;
  }
}
