/*
 * Shows a hot-spot header followed by news rows. Position 0 is the header, built from the
 * HotSpotData field by a HotSpotHeader, and every later position maps to the news list one slot
 * back. getItemViewType gives the header its own type, so ListView recycles header and news rows
 * apart and each recycled view returns to the branch that built it.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.base.IViewHolder;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.model.mian.HotSpotData;
import com.torlaza.cn.view.hotspotitem.HotSpotHeader;
import com.torlaza.cn.view.newsview.NewsItem;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

public class HotSpotFragmentAdapter extends MBaseAdapter<NewsData> {
    /**
     * The header type equals NewsItem's type count, and getViewTypeCount reserves one extra slot
     * for it.
     */
    public int TYPE_HEADER = NewsItem.getViewTypeCount();
    private HotSpotData data;

    public HotSpotFragmentAdapter(Context context, List<NewsData> data, HotSpotData hotSpotData) {
        super(context, data);
        this.data = hotSpotData;
    }

    public HotSpotData getData() {
        return data;
    }

    public void setData(HotSpotData data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty news list still shows one row.
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return NewsItem.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return NewsItem.getViewType(getItem(position), 0);
        }
    }

    @Override
    public NewsData getItem(int position) {
        if (position == 0) {
            return null;
        } else {
            // For example, position 3 returns the news item at index 2, and position 0 returns
            // null because it is the header.
            return super.getItem(position - 1);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        JCVideoPlayer.releaseAllVideos();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (getItemViewType(position) == TYPE_HEADER) {
                convertView = View.inflate(mContext, R.layout.hotspot_header, null);
                // Only header rows bind header_container; the holders of news rows leave it null.
                viewHolder.bind(convertView);
                // The container is emptied first so that only one HotSpotHeader, built from the
                // current data, is shown; a setData change appears the next time position 0 is
                // bound.
                viewHolder.header_container.removeAllViews();
                viewHolder.header_container.addView(getHeaderView(data));
            } else {
                convertView = new NewsItem(mContext).getView(getItem(position));
                viewHolder.newsItem = (NewsItem) convertView;
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            if (getItemViewType(position) == TYPE_HEADER) {
                viewHolder.header_container.removeAllViews();
                viewHolder.header_container.addView(getHeaderView(data));
            } else {
                viewHolder.newsItem.getView(getItem(position));
            }
        }
        return convertView;
    }

    private HotSpotHeader getHeaderView(HotSpotData data) {
        return new HotSpotHeader(mContext).getView(data);
    }

    public static class ViewHolder extends IViewHolder {
        public NewsItem newsItem;
        public HotSpotHeader hotSpotHeader;
        @BindView(R.id.header_container)
        LinearLayout header_container;
    }

}
