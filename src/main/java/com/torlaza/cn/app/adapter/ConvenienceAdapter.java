/*
 * Maps list positions onto one ConvenienceData. getCount adds one row for the header, and
 * getItemViewType gives position 0 the extra header type and each other row its NewsItem type.
 * getView then fills the matching holder field. With five articles the count is 6, and position 3
 * shows articles.get(2). The header is rebuilt from scratch on every bind.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.base.IViewHolder;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.model.convenience.ConvenienceData;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.view.BorderView;
import com.torlaza.cn.view.hotspotitem.ServiceViewMultiLine;
import com.torlaza.cn.view.newsview.NewsItem;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

/**
 * 便民服务列表。The fragment holds a single ConvenienceData: position 0 is a header with its top
 * items and its service grid, and its articles follow as NewsItem rows, so list positions are one
 * ahead of the article index.
 */
public class ConvenienceAdapter extends MBaseAdapter<ConvenienceData> {
    /**
     * One past the NewsItem types, as in HotSpotFragmentAdapter.
     */
    public int TYPE_HEADER = NewsItem.getViewTypeCount();

    public ConvenienceAdapter(Context context, List<ConvenienceData> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        // With no data, even the header is not shown.
        if (mData.size() == 0) {
            return 0;
        }
        return mData.get(0).articles.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // The NewsItem types are numbered from 0, so TYPE_HEADER is one past them and still below
        // this count, as ListView requires.
        return NewsItem.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return NewsItem.getViewType(getArticle(position), 0);
        }
    }

    private NewsData getArticle(int position) {
        // The header takes position 0, so the article index is one less than the position.
        return mData.get(0).articles.get(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Every bind of any row stops all playing videos.
        JCVideoPlayer.releaseAllVideos();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A recycled view always comes back for the same view type, so its holder has the
            // field that this branch filled.
            if (getItemViewType(position) == TYPE_HEADER) {
                LinearLayout header = new LinearLayout(mContext);
                header.setOrientation(LinearLayout.VERTICAL);
                viewHolder.header = header;
                convertView = header;
            } else {
                viewHolder.newsItem = new NewsItem(mContext);
                // The same source tag goes with the header's detail intents.
                viewHolder.newsItem.setNewsFromWhere("news_bianmin");
                convertView = viewHolder.newsItem;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (getItemViewType(position) == TYPE_HEADER) {
            fillHeader(viewHolder.header, mData.get(0));
        } else {
            viewHolder.newsItem.getView(getArticle(position));
        }
        return convertView;
    }

    /**
     * Rebuilds the header: each top item as an image with its title, then the service grid, whose
     * eighth cell opens the full service list.
     */
    private void fillHeader(LinearLayout header, ConvenienceData data) {
        // A recycled header still holds its old children, so without this the items would pile up.
        header.removeAllViews();
        for (final ConvenienceData.TopData topData : data.topinfo) {
            View topView = mLayoutInflater.inflate(R.layout.item_convenience_top, header, false);
            ImageView img = topView.findViewById(R.id.convenience_top_img);
            TextView title = topView.findViewById(R.id.convenience_top_title);
            // A top item without fileInfo keeps the image from the freshly inflated layout.
            if (topData.fileInfo != null) {
                ImageLoadManager.loadImage(img, topData.fileInfo.fileurl);
            }
            title.setText(topData.title);
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra(TagUtil.PARAM_NEWS_ID, topData.id);
                    intent.putExtra(TagUtil.PARAM_FROM, "news_bianmin");
                    mContext.startActivity(intent);
                }
            });
            header.addView(topView);
        }
        if (data.serviceList.size() > 0) {
            // The divider goes in only when top items are above it.
            if (header.getChildCount() > 0) {
                header.addView(new BorderView(mContext).setBorderHight(10));
            }
            ServiceViewMultiLine serviceView = new ServiceViewMultiLine(mContext).getView(data.serviceList);
            // The service grid shows without its title bar inside this header.
            serviceView.showTitleLayout(false);
            header.addView(serviceView);
        }
        // The divider separates the header from the first article row.
        if (data.articles.size() > 0) {
            header.addView(new BorderView(mContext).setBorderHight(10));
        }
    }

    public static class ViewHolder extends IViewHolder {
        public LinearLayout header;
        public NewsItem newsItem;
    }
}
