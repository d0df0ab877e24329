/*
 * Lists NewsData rows, each drawn by a NewsItem with its second footer hidden. In search mode each
 * new NewsItem is first given the keyword through showSearch; otherwise a plain NewsItem is built.
 * Every bind releases all video players before building or rebinding a row, and recycled rows are
 * rebound by calling getView on their stored NewsItem.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torlaza.cn.app.adapter.base.IViewHolder;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.view.newsview.NewsItem;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

public class NewsListAdapter extends MBaseAdapter<NewsData> {
    private boolean isSearch = false;
    private String keyword;

    public NewsListAdapter(Context context, List<NewsData> data) {
        super(context, data);
    }

    public NewsListAdapter(Context context, List<NewsData> data, boolean isSearch, String keyword) {
        super(context, data);
        this.isSearch = isSearch;
        this.keyword = keyword;
    }

    @Override
    public int getViewTypeCount() {
        return NewsItem.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from NewsItem.getViewType with 0 as its second argument, and rows of
        // different types are recycled apart.
        return NewsItem.getViewType(getItem(position), 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        JCVideoPlayer.releaseAllVideos();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (isSearch) {
                viewHolder.newsItem = new NewsItem(mContext).showSearch(isSearch, keyword);
                // The chained calls return the row view; the non-search branch casts the same
                // result to NewsItem, so the row and its item are one object.
                convertView = viewHolder.newsItem.getView(getItem(position)).showFoot2(false);
            } else {
                convertView = new NewsItem(mContext).getView(getItem(position)).showFoot2(false);
                viewHolder.newsItem = (NewsItem) convertView;
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            if (isSearch) {
                // The row keeps the search mode and keyword it was made with.
                viewHolder.newsItem.getView(getItem(position)).showFoot2(false);
            } else {
                viewHolder.newsItem.getView(getItem(position)).showFoot2(false);
            }

        }

        return convertView;
    }

    public static class ViewHolder extends IViewHolder {
        public NewsItem newsItem;
    }
}
