/*
 * Fills the first footer of a news row: an optional flag badge, a tag text, a read count on the
 * left and a time on the right. Each constructor inflates the footer layout and binds its four
 * TextViews. The caller sets the type and time location, then calls setData, which fills the views
 * in one of two formats.
 */
package com.torlaza.cn.view.newsview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.common.baselib.utils.Logger;
import cn.common.baselib.utils.TextFormater;

import com.torlaza.cn.R;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.view.TagFlagUtil;

/**
 * 时间和已读
 */

public class NewsItemFootView1 extends LinearLayout {
    public static String type_time_read = "time_read";
    public static String type_comment_time = "comment_time";
    public static String time_right = "time_right";
    public static String time_left = "time_left";

    /**
     * setData formats text only for type_comment_time and type_time_read; any other type sets just
     * the read count's visibility.
     */
    public String type = type_comment_time;
    public String time_location = time_left;
    @BindView(R.id.foot1_tag)
    TextView foot1_tag;
    @BindView(R.id.foot1_tag_tag)
    TextView foot1_tag_tag;
    @BindView(R.id.foot1_right)
    TextView foot1_right;
    @BindView(R.id.foot1_left)
    TextView foot1_left;
    protected Logger mLogger = Logger.createLogger(getClass().getSimpleName());

    public NewsItemFootView1(Context context) {
        super(context);
        init();
    }

    public NewsItemFootView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsItemFootView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so the fields are bound before setData. Clearing the children
     * first keeps a repeated call from stacking layouts.
     */
    public void init() {
        removeAllViews();
        inflate(getContext(), R.layout.news_item_foot1, this);
        ButterKnife.bind(this, this);
    }

    public void setData(NewsData newsData) {

        // The read count is shown only while getIsReadHidden() returns true.
        if (GlobalInfoPreference.getInstance().getIsReadHidden()) {
            foot1_left.setVisibility(VISIBLE);
        } else {
            foot1_left.setVisibility(GONE);
        }
        if (type == type_comment_time) {

            // A non-empty flag shows a badge whose text and background come from TagFlagUtil. For
            // "b" and "c" that background is recoloured with the preference colour and given a 10
            // px radius, so it must be a GradientDrawable for the cast to succeed.
            if (newsData.flag != null && !newsData.flag.equals("")) {
                foot1_tag.setVisibility(VISIBLE);
                foot1_tag.setText(getTag(newsData.flag));
                foot1_tag.setBackgroundDrawable(getResources().getDrawable(getTagDrawable(newsData.flag)));
                if (newsData.flag.equals("b") || newsData.flag.equals("c")) {

                    Log.d("aaaa", newsData.flag);
                    String color = GlobalInfoPreference.getInstance().getColor();
                    GradientDrawable gradientDrawable = (GradientDrawable) foot1_tag.getBackground();
                    gradientDrawable.setColor(Color.parseColor(color));
                    gradientDrawable.setCornerRadius(10);
                }

            } else {
                foot1_tag.setVisibility(GONE);
            }
            foot1_tag_tag.setText(newsData.tag);
            foot1_left.setText(newsData.view_amount + "阅读");

            // The time text is read as seconds and scaled to milliseconds before formatting, e.g.
            // "60" becomes 60000.
            long time = TextFormater.stringToLong(newsData.time) * 1000L;

            foot1_right.setText(TextFormater.getTimeForm7(time));
        } else if (type == type_time_read) {
            // With the time on the left, the badge shows the plain tag on a transparent
            // background; in both cases the view count and the raw time text fill the sides.
            if (getTimeLocation().equals(time_left)) {
                foot1_tag.setVisibility(VISIBLE);

                foot1_tag.setText(newsData.tag);

                foot1_tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
                foot1_left.setText(newsData.views + "阅读");
                foot1_right.setText(newsData.time);
            } else {
                foot1_left.setText(newsData.views + "阅读");
                foot1_right.setText(newsData.time);
            }
        }


    }

    public int getTagDrawable(String flag) {
        return TagFlagUtil.getTagBg(flag);
    }

    public String getTag(String flag) {
        return TagFlagUtil.getTag(flag);
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * NewsItem copies these into its own fields and passes them back before each setData.
     */
    public static String getDefaultType() {
        return type_comment_time;
    }

    public static String getDefaultTimeLocation() {
        return time_left;
    }

    public String getTimeLocation() {
        return time_location;
    }

    public void setTimeLocation(String time_location) {
        this.time_location = time_location;
    }
}
