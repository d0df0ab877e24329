/*
 * Builds a news detail body by choosing a layout from the news type and inflating it into this
 * LinearLayout. getView clears earlier children and uses the forced type if setType stored one, or
 * else maps the NewsData through getViewType. It then inflates the matching layout and binds
 * ButterKnife fields to it.
 */
package com.torlaza.cn.view.newsview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torlaza.cn.R;
import com.torlaza.cn.model.NewsData;

public class NewsDetailView  extends LinearLayout {

    public static int type_img = 1;
    public static int type_voice = 2;
    public static int type_video = 3;


    /**
     * -1 means no forced type, so every getView call derives the layout from the NewsData it is
     * given.
     */
    public int type = -1;

    public NewsDetailView(Context context) {
        super(context);
    }

    public NewsDetailView getView(NewsData newsData) {

        removeAllViews();
        int currentType ;
        if(type==-1) {
            currentType= getViewType(newsData);
        } else {
            currentType = type;
        }

        //内容根据不同类型切换不同view

        if (currentType == type_img) {

            inflate(getContext(), R.layout.news_detail_img, this);
        } else if (currentType == type_voice) {

            inflate(getContext(), R.layout.news_detail_img, this);
        } else if (currentType == type_video) {
            inflate(getContext(), R.layout.news_detail_video, this);
        } else {
            inflate(getContext(), R.layout.news_detail_img, this);
        }

        ButterKnife.bind(this, this);


        return this;
    }



    /**
     * Maps the data's type: 0 or 1 give type_img, 2 gives type_voice, 3 gives type_video, and any
     * other value gives type_img. An exception from getType, such as the one a null news raises,
     * also gives type_img.
     */
    public int getViewType(NewsData news) {
        int type ;
        try {
            type = news.getType();
        } catch (Exception e) {
            return type_img;
        }

        if (type == 0 || type == 1) {
            return type_img;
        } else if (type == 2) {
            return type_voice;
        } else if (type == 3) {
            return type_video;
        } else {
            return type_img;
        }

    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
