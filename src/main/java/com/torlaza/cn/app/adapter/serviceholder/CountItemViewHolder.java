/*
 * RecyclerView holder for a service row: its constructor binds a text label, an image and an outer
 * item view from the row layout through ButterKnife.
 */
package com.torlaza.cn.app.adapter.serviceholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.R;

public class CountItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.service_item)
    public TextView service_item;
    @BindView(R.id.img)
    public ImageView img;
    @BindView(R.id.item)
    public View item;
    public CountItemViewHolder(View itemView) {
        super(itemView);
        // Binding here makes the public fields usable as soon as the holder is created.
        ButterKnife.bind(this, itemView);
    }

}
