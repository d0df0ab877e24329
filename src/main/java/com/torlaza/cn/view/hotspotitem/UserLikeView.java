/*
 * Shows a titled list of NewsData items, each as a NewsItem with showFoot2(false), separated by
 * thin dividers. getView clears the view, inflates and binds the layout, colours the title from
 * GlobalInfoPreference and fills the list container.
 */
package com.torlaza.cn.view.hotspotitem;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.R;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.view.BorderView;
import com.torlaza.cn.view.newsview.NewsItem;

import java.util.ArrayList;

public class UserLikeView extends LinearLayout {
    @BindView(R.id.user_like_view)LinearLayout user_like_view;
    @BindView(R.id.like_title)TextView like_title;
    public UserLikeView(Context context) {
        super(context);
    }

    public UserLikeView getView(ArrayList<NewsData> userlike){
        // Clearing first lets getView be called again without stacking a second copy of the
        // layout.
        removeAllViews();
        View.inflate(getContext(),R.layout.hotspot_userlike,this);
        ButterKnife.bind(this,this);
        // Color.parseColor throws IllegalArgumentException when the stored colour string is not a
        // recognised colour.
        like_title.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        // A null or empty list leaves only the title and an empty container.
        if(userlike!=null&&userlike.size()>0){
            for (NewsData news:userlike) {
                NewsItem newsItem = new NewsItem(getContext()).getView(news).showFoot2(false);
                user_like_view.addView(newsItem);
                user_like_view.addView(new BorderView(getContext()).setBorderHight(0.5f));
            }

        }
        // Removes the divider added after the last item, so the list ends without one. With no
        // items nothing is removed.
        if(user_like_view.getChildCount()>0){
            user_like_view.removeViewAt(user_like_view.getChildCount()-1);
        }
        return this;
    }

}
