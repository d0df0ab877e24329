/*
 * RecyclerView holder for a footer row; it only wraps the given view and binds no child views.
 */
package com.torlaza.cn.app.adapter.serviceholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CountFooterViewHolder extends RecyclerView.ViewHolder {
    public CountFooterViewHolder(View itemView) {
        super(itemView);
    }
}
