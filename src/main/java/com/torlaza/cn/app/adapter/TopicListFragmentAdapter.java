/*
 * Shows a list of news rows with one header row on top that holds an auto-scrolling image banner
 * built from topicData.topdata. Position 0 is the header, and each later position p maps to mData
 * index p-1, so getCount, getItem and getItemViewType all shift by one together. The header gets
 * its own extra view type, which getViewTypeCount counts. Tapping a banner page opens
 * NewsDetailActivity with that page's id. The banner found in the header is kept in a field, and
 * its pages are set again on later binds.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.base.IViewHolder;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.model.topic.TopicData;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.view.newsview.NewsItem;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class TopicListFragmentAdapter extends MBaseAdapter<NewsData> implements OnItemClickListener {
    /**
     * Gives the banner its pages and onItemClick its ids; it must be non-null with a non-null
     * topdata whenever a row is bound or a page is tapped.
     */
    TopicData topicData;
    /**
     * Equals NewsItem.getViewTypeCount(), so it sits just past the NewsItem types, which ListView
     * requires to lie in 0 to count-1.
     */
    int type_header = NewsItem.getViewTypeCount();
    String top_img_url;
    /**
     * Stays null until the header at position 0 is bound; that gates the else branch in getView.
     */
    ConvenientBanner convenientBanner;

    public TopicData getTopicData() {
        return topicData;
    }

    public void setTopicData(TopicData topicData) {
        this.topicData = topicData;
    }

    public TopicListFragmentAdapter(Context context, List<NewsData> datas, TopicData topicData) {
        super(context, datas);
        this.topicData = topicData;
    }

    @Override
    public int getViewTypeCount() {
        // One extra slot for type_header; ListView requires every value from getItemViewType to be
        // below this count.
        return NewsItem.getViewTypeCount() + 1;
    }

    @Override
    public NewsData getItem(int position) {
        // With 3 items, positions 1 to 3 map to indexes 0 to 2, and positions 0 and 4 give null.
        return (position >= 1 && position <= mData.size()) ? mData.get(position - 1) : null;
    }

    @Override
    public int getCount() {
        // Adds the header row to the item count.
        return super.getCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Passes 3 as the news location, the same value getView gives setNewsLocation.
        return position == 0 ? type_header : NewsItem.getViewType(getItem(position), 3);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // ListView only hands back a convertView of the same view type, so a recycled header row
        // always carries headerView and a recycled news row carries newsItem.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (getItemViewType(position) == type_header) {
                convertView = mLayoutInflater.inflate(R.layout.fragment_topic_header_view, viewGroup, false);
                viewHolder.headerView = convertView;
            } else {
                // The holder keeps the NewsItem so a recycled row can be refilled for another item
                // without inflating again.
                convertView = viewHolder.newsItem = new NewsItem(mContext).setNewsLocation(3).getView(getItem(position));
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            if (getItemViewType(position) != type_header) {
                // The return value is dropped, and the row handed back is still convertView.
                viewHolder.newsItem.getView(getItem(position));
            }
        }

        // Header bind: the banner shows topicData.topdata, turns every 2000 ms, shows its dot
        // indicator at the right and sends page taps to onItemClick.
        if (position == 0) {
            convenientBanner = viewHolder.headerView.findViewById(R.id.convenientBanner);

            convenientBanner.setPages(
                    new CBViewHolderCreator<ImageHolderView>() {
                        @Override
                        public ImageHolderView createHolder() {
                            return new ImageHolderView();
                        }
                    }, topicData.topdata)
                    .startTurning(2000)
                    .setPointViewVisible(true)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setOnItemClickListener(this);
        } else if (convenientBanner != null) {
            // After a header has been bound once, each bind of a news row applies the current
            // topicData.topdata and the same settings to the stored banner again.
            convenientBanner.setPages(
                    new CBViewHolderCreator<ImageHolderView>() {
                        @Override
                        public ImageHolderView createHolder() {
                            return new ImageHolderView();
                        }
                    }, topicData.topdata)
                    .startTurning(2000)
                    .setPointViewVisible(true)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setOnItemClickListener(this);
        }
        return convertView;
    }


    @Override
    public void onItemClick(int position) {
        // The position is an index into topdata; the page's id and the source value "news_other"
        // go to the detail screen.
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra(TagUtil.PARAM_NEWS_ID, topicData.topdata.get(position).id);
        intent.putExtra(TagUtil.PARAM_FROM, "news_other");
        mContext.startActivity(intent);
    }

    /**
     * Only one field is filled: headerView for the header row, newsItem for news rows.
     */
    public static class ViewHolder extends IViewHolder {
        public View headerView;
        public NewsItem newsItem;
    }

    public static class ImageHolderView implements Holder<TopicData.TopData<LinkedTreeMap<String, String>>> {
        private ImageView imageView;
        private TextView textView;

        @Override
        public View createView(Context context) {
            // Inflated with no parent, so the banner page holds no reference to a container.
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_topic_header, null);
            imageView = view.findViewById(R.id.topic_top_img);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            textView = view.findViewById(R.id.top_news_title);

            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, TopicData.TopData<LinkedTreeMap<String, String>> urlData) {
            // If imgInfo is null or the lookup throws, the error is logged and an empty address is
            // loaded instead; the title is set either way.
            try {
                ImageLoadManager.loadImage(imageView, urlData.imgInfo.get("url"));
            } catch (Exception e) {
                e.printStackTrace();
                ImageLoadManager.loadImage(imageView, "");
            }
            textView.setText(urlData.title);
        }
    }
}
