/*
 * Connects a ServiceViewSingleLine to the title row, divider, title text and item container of its
 * inflated layout, the same ids ServiceViewMultiLine uses. A missing id stops binding with an
 * error naming the field. After unbind the four fields are null, and a second unbind throws
 * IllegalStateException.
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

public class ServiceViewSingleLine_ViewBinding implements Unbinder {
  private ServiceViewSingleLine target;

  @UiThread
  public ServiceViewSingleLine_ViewBinding(ServiceViewSingleLine target) {
    // Passing the view as its own source works because the layout is inflated into the view
    // itself.
    this(target, target);
  }

  @UiThread
  public ServiceViewSingleLine_ViewBinding(ServiceViewSingleLine target, View source) {
    this.target = target;

    target.service_title_layout = Utils.findRequiredViewAsType(source, R.id.service_title_layout, "field 'service_title_layout'", LinearLayout.class);
    // The divider is bound as a plain View with no cast, since only its visibility is changed.
    target.service_title_line = Utils.findRequiredView(source, R.id.service_title_line, "field 'service_title_line'");
    target.service_title_name = Utils.findRequiredViewAsType(source, R.id.service_title_name, "field 'service_title_name'", TextView.class);
    target.service_layout = Utils.findRequiredViewAsType(source, R.id.service_layout, "field 'service_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceViewSingleLine target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.service_title_layout = null;
    target.service_title_line = null;
    target.service_title_name = null;
    target.service_layout = null;
  }
}
