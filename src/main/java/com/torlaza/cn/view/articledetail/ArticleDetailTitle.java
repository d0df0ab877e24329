/*
 * Displays a news detail's title, time and read count in a header rebuilt on each getView call,
 * which clears earlier content, reinflates the layout and rebinds the three text fields.
 */
package com.torlaza.cn.view.articledetail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.R;
import com.torlaza.cn.model.NewsDetail;

public class ArticleDetailTitle extends LinearLayout {

    @BindView(R.id.news_title)
    TextView news_title;
    @BindView(R.id.news_time)
    TextView news_time;
    @BindView(R.id.news_read)
    TextView news_read;

    public ArticleDetailTitle(Context context) {
        super(context);
    }

    public ArticleDetailTitle getView(NewsDetail newsDetail) {
        removeAllViews();
        View.inflate(getContext(), R.layout.article_detail_news_title, this);
        ButterKnife.bind(this, this);

        news_title.setText(newsDetail.title);
        news_time.setText(newsDetail.time);
        // The read count gets the suffix "阅读", e.g. 120 shows as "120阅读".
        news_read.setText(newsDetail.readNum + "阅读");
        return this;
    }
}
