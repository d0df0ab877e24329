/*
 * Shows up to three comments of a news detail plus a more row that opens the full comment list.
 * getView clears and reinflates the view, adds a CommentView per comment, and reveals the more row
 * once a third comment is added. A click starts CommentListActivity with the source tag and the
 * news id, and setNewsFromWhere must be called before getView for the tag to reach the comment
 * rows.
 */
package com.torlaza.cn.view.articledetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.R;
import com.torlaza.cn.app.comment.CommentListActivity;
import com.torlaza.cn.model.NewsDetail;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.view.comment.CommentView;

/**
 * 加载评论
 */
public class ArticleDetailCommentView extends LinearLayout
        implements View.OnClickListener{
    public ArticleDetailCommentView(Context context) {
        super(context);
    }

    @BindView(R.id.news_comment)
    LinearLayout news_comment;

    @BindView(R.id.more_comment)
    RelativeLayout more_comment;

    private NewsDetail newsDetail;

    public ArticleDetailCommentView getView(NewsDetail newsDetail) {
        this.newsDetail = newsDetail;
        // Clearing first keeps repeated getView calls from stacking layouts.
        removeAllViews();
        View.inflate(getContext(), R.layout.article_detail_comment_view, this);
        ButterKnife.bind(this, this);
        more_comment.setVisibility(GONE);

        // With five comments, indices 0 to 2 are added and the loop stops at 2 with more shown;
        // with two comments, both are added and more stays GONE.
        for (int i=0; i<newsDetail.commentArray.size(); i++) {
            if (i == 3) {
                break;
            }
            CommentView cv = new CommentView(getContext());
            cv.setNewsFromWhere(getNewsFromWhere());
            cv.getView(newsDetail.commentArray.get(i));
            news_comment.addView(cv);
            if (i==2) {
                more_comment.setVisibility(VISIBLE);
                more_comment.setOnClickListener(this);
                break;
            }
        }
        // The listener is set even when the row is hidden; a GONE view gets no clicks.
        more_comment.setOnClickListener(this);
        return this;
    }

    /**
     * Source tag read by getView for each comment row and sent with the click intent; "news_other"
     * unless set.
     */
    public String newsFromWhere = "news_other";

    public String getNewsFromWhere() {
        return newsFromWhere;
    }

    public void setNewsFromWhere(String newsFromWhere) {
        this.newsFromWhere = newsFromWhere;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), CommentListActivity.class);
        intent.putExtra(TagUtil.PARAM_FROM, getNewsFromWhere());
        intent.putExtra(TagUtil.PARAM_NEWS_ID, newsDetail.id);
        getContext().startActivity(intent);
    }

}
