/*
 * Binds HotSpotFragmentAdapter.ViewHolder.header_container to the LinearLayout with id
 * header_container inside a given row view, failing if that view is missing or of another type,
 * and clears the field again on unbind.
 */
package com.torlaza.cn.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class HotSpotFragmentAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HotSpotFragmentAdapter.ViewHolder target;

    @UiThread
    public HotSpotFragmentAdapter$ViewHolder_ViewBinding(HotSpotFragmentAdapter.ViewHolder target, View source) {

        this.target = target;
        target.header_container = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'header_container'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotSpotFragmentAdapter.ViewHolder target = this.target;
        // A second unbind throws instead of clearing the field twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header_container = null;
    }
}
