/*
 * Shows the chosen channels in a DragGridView. Each cell is built from an inflated layout that is
 * reused through a ViewHolder. Which channel is highlighted and whether delete marks show depend
 * on newsCategoryId and showDelete, which the caller sets before notifyDataSetChanged. moveItem is
 * the DragAdapter callback that reorders the shared list.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.widget.DragGridView;

import java.util.List;

/**
 * 已选频道。当前频道用主题色标出，编辑时显示删除标记。
 * The caller's list is kept as it is, so a drag in DragGridView reorders that very list.
 */
public class GridViewAdapter extends MBaseAdapter<Category> implements DragGridView.DragAdapter {
    /**
     * Id of the channel on show in the news pager.
     */
    public String newsCategoryId;
    /**
     * Turned on while the channel list is being edited.
     */
    public boolean showDelete = false;

    public GridViewAdapter(Context context, List<Category> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_channel_grid, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.channel_name);
            holder.delete = convertView.findViewById(R.id.channel_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Category category = getItem(position);
        holder.name.setText(category.name);
        // A channel with a null id is never highlighted, and neither is any channel while
        // newsCategoryId is null.
        if (category.id != null && category.id.equals(newsCategoryId)) {
            holder.name.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        } else {
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.text_global));
        }
        // "热点" can never be removed, so it gets no delete mark.
        if (showDelete && !"热点".equals(category.name)) {
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void moveItem(int from, int to) {
        // The item is taken out and put back in at to. For example, [A,B,C,D] with from 0 and to 2
        // becomes [B,C,D] and then [B,C,A,D].
        mData.add(to, mData.remove(from));
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView name;
        ImageView delete;
    }
}
