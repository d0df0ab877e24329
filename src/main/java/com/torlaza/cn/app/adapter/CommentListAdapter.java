/*
 * Shows a list of CommentData rows, each drawn by a CommentItemView that is created once per row
 * view and then reused through a ViewHolder kept in the view's tag.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torlaza.cn.app.adapter.base.IViewHolder;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.model.CommentData;
import com.torlaza.cn.view.comment.CommentItemView;

import java.util.List;

public class CommentListAdapter extends MBaseAdapter<CommentData> {

    public CommentListAdapter(Context context, List<CommentData> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The CommentItemView itself is the row view, which is why the holder can point to it
            // by casting convertView.
            convertView = new CommentItemView(mContext).getView(getItem(position));
            viewHolder.commentItem = (CommentItemView) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row is rebuilt for the comment now at its position.
            viewHolder.commentItem.getView(getItem(position));
        }

        return convertView;
    }

    public static class ViewHolder extends IViewHolder {
        public CommentItemView commentItem;
    }
}
