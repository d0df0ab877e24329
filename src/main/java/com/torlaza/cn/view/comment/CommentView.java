/*
 * Wraps one comment row in a clickable vertical container. getView stores the data, replaces any
 * earlier child with a newly built CommentItemView and registers this view as its own click
 * listener. A click opens CommentDetailActivity with the origin tag, the comment and its post id
 * as extras. onClick relies on getView having run first, because commentData starts out null.
 */
package com.torlaza.cn.view.comment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.torlaza.cn.app.comment.CommentDetailActivity;
import com.torlaza.cn.model.CommentData;
import com.torlaza.cn.utils.TagUtil;

public class CommentView extends LinearLayout implements View.OnClickListener {

	public String newsFromWhere = "news_other";
	public CommentData commentData;

	public CommentView(Context context ) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public CommentView getView(CommentData data) {
		this.commentData = data;
		this.removeAllViews();
		CommentItemView commentItemView = new CommentItemView(getContext());
		// This writes CommentItemView's static field, so the CommentView built last sets the value
		// for every row.
		commentItemView.setNewsFromWhere(getNewsFromWhere());
		View view = commentItemView.getView(data);
		this.addView(view);
		this.setOnClickListener(this);
		return this;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), CommentDetailActivity.class);
		intent.putExtra(TagUtil.PARAM_FROM, getNewsFromWhere());
		intent.putExtra(TagUtil.PARAM_COMMENT, this.commentData);
		// The post id travels as a string, produced by String.valueOf.
		intent.putExtra(TagUtil.PARAM_NEWS_ID, String.valueOf(this.commentData.getPost_id()));
		getContext().startActivity(intent);
	}

	public String getNewsFromWhere() {
		return this.newsFromWhere;
	}

	public void setNewsFromWhere(String newsFromWhere) {
		this.newsFromWhere = newsFromWhere;
	}
}
