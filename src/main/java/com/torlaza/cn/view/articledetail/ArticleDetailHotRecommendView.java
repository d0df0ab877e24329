/*
 * Shows a recommend heading and rule tinted with the app's theme color, then one NewsItem per
 * recommended article of a news detail. Each recommendation is copied into a NewsData, with
 * numbers turned into strings, and rendered with time and read count on the right of the first
 * footer and the second footer hidden. The newsFromWhere tag is passed to every item, so it must
 * be set before getView.
 */
package com.torlaza.cn.view.articledetail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.R;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.model.NewsDetail;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.view.newsview.NewsItem;
import com.torlaza.cn.view.newsview.NewsItemFootView1;

public class ArticleDetailHotRecommendView extends LinearLayout {
    public ArticleDetailHotRecommendView(Context context) {
        super(context);
    }

    @BindView(R.id.news_recommend)
    LinearLayout news_recommend;
    @BindView(R.id.tuijian)
    TextView tuijian;
    @BindView(R.id.line)
    View line;

    public ArticleDetailHotRecommendView getView(NewsDetail newsDetail) {
        removeAllViews();
        View.inflate(getContext(), R.layout.article_detail_hot_recommend_view, this);
        ButterKnife.bind(this, this);

        // The theme color string is parsed for both the rule and the heading; an unparseable
        // string throws.
        line.setBackgroundColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        tuijian.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));

        // No cap: every recommendation becomes a row, and an empty list leaves only the heading.
        for (int i=0; i<newsDetail.recommendArray.size(); i++) {
            NewsData newsData = new NewsData();
            // Appending "" turns values into text, e.g. id 42 becomes "42".
            newsData.id =  newsDetail.recommendArray.get(i).getId() + "";
            newsData.type = newsDetail.recommendArray.get(i).getType() + "";
            newsData.title = newsDetail.recommendArray.get(i).getTitle();
            newsData.views = newsDetail.recommendArray.get(i).getReadNum() + "";
            newsData.time = newsDetail.recommendArray.get(i).getTime();
            newsData.fileList = newsDetail.recommendArray.get(i).getImageList();

            NewsItem item = new NewsItem(getContext());
            item.setNewsLocation(2);
            item.setNewsFromWhere(getNewsFromWhere());
            item.setFoot1type(NewsItemFootView1.type_time_read);
            item.setTimeLocation(NewsItemFootView1.time_right);
            item.getView(newsData).showFoot2(false);
            news_recommend.addView(item);
        }
        return this;
    }

    /**
     * Source tag handed to each NewsItem; "news_other" unless set.
     */
    public String newsFromWhere = "news_other";

    public String getNewsFromWhere() {
        return newsFromWhere;
    }

    public void setNewsFromWhere(String newsFromWhere) {
        this.newsFromWhere = newsFromWhere;
    }
}
