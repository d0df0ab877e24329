/*
 * Lists recently read NewsData rows with an optional delete mode. Each bind pushes the adapter's
 * isShowDelete and isSelectAll flags into the row's NewsItem, so changing a flag and refreshing
 * the list updates every visible row. Check box clicks on any row are forwarded, with that row's
 * news item, through getCheckInterface to the CheckInterface set by the caller.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torlaza.cn.app.adapter.base.IViewHolder;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.view.newsview.NewsItem;

import java.util.List;

public class RecentReadListAdapter extends MBaseAdapter<NewsData> {
    /**
     * isShowDelete is applied on every bind, so recycled rows show or hide their check boxes too.
     */
    public boolean isShowDelete = false;
    /**
     * isSelectAll is applied on each bind through selectAll, which also returns the row view.
     */
    public boolean isSelectAll = false;
    public CheckInterface checkInterface;

    public RecentReadListAdapter(Context context, List<NewsData> data) {
        super(context, data);
    }

    @Override
    public int getViewTypeCount() {
        return NewsItem.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return NewsItem.getViewType(getItem(position), 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (isShowDelete) {
                viewHolder.newsItem = new NewsItem(mContext).getView(getItem(position)).showFoot2(false).showDelete(true);
            } else {
                viewHolder.newsItem = new NewsItem(mContext).getView(getItem(position)).showFoot2(false);
            }

            // The holder is tagged on the NewsItem, which is the view returned as the row, so the
            // recycled branch finds it there.
            viewHolder.newsItem.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.newsItem.getView(getItem(position)).showDelete(isShowDelete);

        }
        // The listener is replaced on every bind. checkInterface must be set before any checkbox
        // is clicked, and before selectAll, whose setChecked calls it too.
        viewHolder.newsItem.setCheckBoxInterface(new NewsItem.CheckBoxInterface() {
            @Override
            public void onCheckBoxClick(boolean isChecks, NewsData news) {
                // getCheckInterface is read at click time, so setCheckInterface can be called
                // after the rows exist.
                getCheckInterface().onCheckClick(isChecks, news);

            }
        });
        return viewHolder.newsItem.selectAll(isSelectAll);
    }

    public static class ViewHolder extends IViewHolder {
        public NewsItem newsItem;
    }

    public interface CheckInterface {
        public void onCheckClick(boolean isChecks, NewsData news);
    }

    public CheckInterface getCheckInterface() {
        return checkInterface;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

}
