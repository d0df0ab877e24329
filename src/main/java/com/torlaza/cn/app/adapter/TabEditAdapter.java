/*
 * Shows the channels that are not chosen. It uses the same cell layout as GridViewAdapter with the
 * delete mark always hidden. While editing, showDelete adds a "+" prefix to each name.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.model.tab.Category;

import java.util.List;

/**
 * 未选频道。编辑时名称前加 "+"，点击即可添加。
 */
public class TabEditAdapter extends MBaseAdapter<Category> {
    public boolean showDelete = false;

    public TabEditAdapter(Context context, List<Category> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_channel_grid, parent, false);
            // Hidden once when the cell is inflated. A recycled cell keeps it hidden, since
            // nothing here shows it.
            convertView.findViewById(R.id.channel_delete).setVisibility(View.GONE);
        }
        // There is no holder, so the name view is looked up again on each bind.
        name = convertView.findViewById(R.id.channel_name);
        if (showDelete) {
            name.setText("+ " + getItem(position).name);
        } else {
            name.setText(getItem(position).name);
        }
        return convertView;
    }
}
