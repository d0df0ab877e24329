/*
 * Fills ModifyUserSexActivty's six view fields by id from a root view and clears them on unbind.
 */
package com.torlaza.cn.app.me.userinfo.modify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class ModifyUserSexActivty_ViewBinding implements Unbinder {
  private ModifyUserSexActivty target;

  @UiThread
  public ModifyUserSexActivty_ViewBinding(ModifyUserSexActivty target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyUserSexActivty_ViewBinding(ModifyUserSexActivty target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'back'", ImageView.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'finish'", TextView.class);
    // findRequiredView is used without a type because personal and company are declared as plain
    // View. It still throws if the id is missing.
    target.personal = Utils.findRequiredView(source, R.id.personal_lay, "field 'personal'");
    target.company = Utils.findRequiredView(source, R.id.company_lay, "field 'company'");
    target.personal_iv = Utils.findRequiredViewAsType(source, R.id.personal_img, "field 'personal_iv'", ImageView.class);
    target.company_iv = Utils.findRequiredViewAsType(source, R.id.company_img, "field 'company_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyUserSexActivty target = this.target;
    // unbind works once; a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.finish = null;
    target.personal = null;
    target.company = null;
    target.personal_iv = null;
    target.company_iv = null;
  }
}
