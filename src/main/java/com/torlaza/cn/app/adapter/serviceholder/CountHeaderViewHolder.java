/*
 * RecyclerView header holder whose constructor binds two TextViews, line and nameitem, so an
 * adapter can set their text directly.
 */
package com.torlaza.cn.app.adapter.serviceholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.R;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.line)
    public TextView line;
    @BindView(R.id.nameitem)
    public TextView nameitem;

    public CountHeaderViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor means both fields are filled as soon as the holder exists.
        ButterKnife.bind(this, itemView);
    }
}
