/*
 * Renders one row of a news list. getView picks one of ten layout ids, inflates that layout, loads
 * images or a video from the NewsData file list, and then fills the title, the first footer and,
 * when allowed, the second footer. The id comes from a type forced through setType or, while that
 * is -1, from the static getViewType, which weighs the news type, the image count and the list
 * position set by setNewsLocation. showSearch, setFoot1type, setTimeLocation and setNewsFromWhere
 * must run before getView because it reads them, while showFoot2, showDelete, selectAll and
 * showLastItemDividerLine touch views that exist only after getView. A click caches the item
 * locally and opens either a web page or the detail screen.
 */
package com.torlaza.cn.view.newsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.common.baselib.utils.Utils;

import com.torlaza.cn.R;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.app.webview.BianminWebViewActivity;
import com.torlaza.cn.db.IndexNewsDao;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.widget.MyJCVideoPlayerStandard;
import com.google.gson.internal.LinkedTreeMap;

import fm.jiecao.jcvideoplayer_lib.JCUserActionStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * 新闻列表项，按类型切换显示view
 */

public class NewsItem extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Layout ids returned by getViewType and tested by getView; getViewTypeCount reports ten of
     * them, 0 to 9.
     */
    public static int type_article = 0;
    public static int type_imgLR = 1;
    public static int type_imgUD = 2;
    public static int type_imgUD_2Img = 3;
    public static int type_img = 4;
    public static int type_voice = 5;
    public static int type_video = 6;
    public static int type_imgUD_1Img = 7;
    public static int type_advertisement_1 = 8;
    public static int type_advertisement_3 = 9;
    /**
     * These slots are set with findViewById and only in the branches whose layouts contain them,
     * not by ButterKnife.
     */
    ImageView img0;
    ImageView img1;
    ImageView img2;
    TextView img_size;
    MyJCVideoPlayerStandard myJCVideoPlayerStandard;
    /**
     * Kept from the last getView so onClick and onCheckedChanged act on the item this row
     * currently shows.
     */
    NewsData newsData;
    /**
     * -1 lets getView derive the layout each time; any other value forces that layout for every
     * item bound to this row.
     */
    public int type = -1;
    /**
     * Footer defaults come from NewsItemFootView1 and are handed to foot1 on each getView.
     */
    public String foot1type = NewsItemFootView1.getDefaultType();
    public String time_location = NewsItemFootView1.getDefaultTimeLocation();
    public boolean isSearch = false;
    public boolean isShowFoot2 = true;
    public String keyword;
    /**
     * Position code read by getViewType; 0 to 5 have their own rules, and any other value leads to
     * type_article.
     */
    public int newsLocation = 0;
    /**
     * Passed to the detail screen and to foot2; only "news_other" makes onClick save the item
     * through IndexNewsDao.
     */
    public String newsFromWhere = "news_other";
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.foot1)
    NewsItemFootView1 foot1;
    @BindView(R.id.foot2)
    NewsItemFootView2 foot2;
    @BindView(R.id.layout_foot2)
    LinearLayout layout_foot2;
    @BindView(R.id.last_divider_line)
    View last_divider_line;
    @BindView(R.id.checkBox)
    CheckBox checkBox;

    public NewsItem(Context context) {
        super(context);
    }

    public NewsItem getView(NewsData<LinkedTreeMap<String, String>> newsData) {
        // Each branch inflates into this view, so old children are cleared first to let the row be
        // reused for another item.
        removeAllViews();
        this.newsData = newsData;
        int currentType;
        if (type == -1) {
            currentType = getViewType(newsData, getNewsLocation());
        } else {
            currentType = type;
        }

        //内容根据不同类型切换不同view

        if (currentType == type_article) {
            inflate(getContext(), R.layout.news_item_layout_artice, this);
        } else if (currentType == type_imgLR) {
            inflate(getContext(), R.layout.news_item_layout_img_lr, this);
            img0 = findViewById(R.id.img0);
            // Each entry is first read as a map and its "url" value used; if that throws, for
            // instance when the entry is not a map, the entry itself is turned into a string and
            // used as the URL.
            try {
                ImageLoadManager.loadImage(img0, newsData.fileList.get(0).get("url"));
            } catch (Exception e) {
                ImageLoadManager.loadImage(img0, String.valueOf(newsData.fileList.get(0)));
            }
        } else if (currentType == type_imgUD_1Img) {
            inflate(getContext(), R.layout.news_item_layout_image1, this);
            img0 = findViewById(R.id.img0);
            try {
                ImageLoadManager.loadImage(img0, String.valueOf(newsData.fileList.get(0).get("url")));
            } catch (Exception e) {
                ImageLoadManager.loadImage(img0, String.valueOf(newsData.fileList.get(0)));
            }
        } else if (currentType == type_imgUD_2Img) {
            inflate(getContext(), R.layout.news_item_layout_img_ud_2img, this);
            img0 = findViewById(R.id.img0);
            img1 = findViewById(R.id.img1);
            // Both loads share one try, so a failure on the second entry reloads both from the raw
            // entries. The list needs at least two entries, because the catch reads the same
            // indexes and would throw again.
            try {
                ImageLoadManager.loadImage(img0, newsData.fileList.get(0).get("url"));
                ImageLoadManager.loadImage(img1, newsData.fileList.get(1).get("url"));
            } catch (Exception e) {
                ImageLoadManager.loadImage(img0, String.valueOf(newsData.fileList.get(0)));
                ImageLoadManager.loadImage(img1, String.valueOf(newsData.fileList.get(1)));
            }
        } else if (currentType == type_imgUD) {
            // Same two-step loading for three images, so at least three entries are needed here.
            inflate(getContext(), R.layout.news_item_layout_img_ud, this);
            img0 = findViewById(R.id.img0);
            img1 = findViewById(R.id.img1);
            img2 = findViewById(R.id.img2);
            try {
                ImageLoadManager.loadImage(img0, newsData.fileList.get(0).get("url"));
                ImageLoadManager.loadImage(img1, newsData.fileList.get(1).get("url"));
                ImageLoadManager.loadImage(img2, newsData.fileList.get(2).get("url"));
            } catch (Exception e) {
                ImageLoadManager.loadImage(img0, String.valueOf(newsData.fileList.get(0)));
                ImageLoadManager.loadImage(img1, String.valueOf(newsData.fileList.get(1)));
                ImageLoadManager.loadImage(img2, String.valueOf(newsData.fileList.get(2)));
            }
        } else if (currentType == type_img) {
            inflate(getContext(), R.layout.news_item_layout_img, this);
            img0 = findViewById(R.id.img0);
            img_size = findViewById(R.id.img_size);
            try {
                ImageLoadManager.loadImage(img0, newsData.fileList.get(0).get("url"));
            } catch (Exception e) {
                ImageLoadManager.loadImage(img0, String.valueOf(newsData.fileList.get(0)));
            }
            // Shows the count of all entries, e.g. five files give "5图", though only the first is
            // loaded.
            if (newsData.fileList != null) {
                img_size.setText(newsData.fileList.size() + "图");
            }

        } else if (currentType == type_voice) {
            // Voice items use the plain article layout and load no media.
            inflate(getContext(), R.layout.news_item_layout_artice, this);
        } else if (currentType == type_video) {
            inflate(getContext(), R.layout.news_item_layout_video, this);
            myJCVideoPlayerStandard = findViewById(R.id.jc_video);
            try {
                // The first file is the video source and video_cover the thumbnail. The action
                // listener is set through a static method of JCVideoPlayer, not on this player
                // instance.
                myJCVideoPlayerStandard.setUp(newsData.fileList.get(0).get("url"), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                ImageLoadManager.loadImage(myJCVideoPlayerStandard.thumbImageView, newsData.video_cover);
                JCVideoPlayer.setJcUserAction(new MyUserActionStandard());
            } catch (Exception e) {
                myJCVideoPlayerStandard.setUp(String.valueOf(newsData.fileList.get(0)), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                ImageLoadManager.loadImage(myJCVideoPlayerStandard.thumbImageView, newsData.video_cover);
                JCVideoPlayer.setJcUserAction(new MyUserActionStandard());
            }
        } else if (currentType == type_advertisement_1) {
            // The one-image advert reuses the gallery layout with its image count hidden. Advert
            // entries are used as raw strings, and a load failure is only logged.
            inflate(getContext(), R.layout.news_item_layout_img, this);
            img0 = findViewById(R.id.img0);
            img_size = findViewById(R.id.img_size);
            try {
                ImageLoadManager.loadImage(img0, String.valueOf(newsData.fileList.get(0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            img_size.setVisibility(GONE);
        } else if (currentType == type_advertisement_3) {
            // The three-image advert reuses the three-image layout and reads its entries as raw
            // strings; failures are only logged.
            inflate(getContext(), R.layout.news_item_layout_img_ud, this);
            img0 = findViewById(R.id.img0);
            img1 = findViewById(R.id.img1);
            img2 = findViewById(R.id.img2);
            try {
                ImageLoadManager.loadImage(img0, String.valueOf(newsData.fileList.get(0)));
                ImageLoadManager.loadImage(img1, String.valueOf(newsData.fileList.get(1)));
                ImageLoadManager.loadImage(img2, String.valueOf(newsData.fileList.get(2)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            inflate(getContext(), R.layout.news_item_layout_artice, this);
        }

        // Must follow inflate so the bound fields point at the views of the layout just inflated.
        ButterKnife.bind(this, this);

        if (isSearch) {

            // Only the first occurrence is coloured: for title "ab ab" and keyword "ab", the span
            // covers 0 to 2. The colour string comes from GlobalInfoPreference.
            String tit = newsData.title;
            if (tit.contains(keyword)) {
                int startPos = tit.indexOf(keyword);
                int endPos = tit.indexOf(keyword) + keyword.length();
                SpannableString mutiText = new SpannableString(tit);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
                mutiText.setSpan(span, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                title.setText(mutiText);
            } else {
                title.setText(tit);
            }

        } else {
            title.setText(newsData.title);
        }
        // foot1 reads its type and time location inside setData, so both are set before it.
        foot1.setType(getFoot1type());
        foot1.setTimeLocation(getTimeLocation());
        foot1.setData(newsData);

        // Each flag is true while its section shows (see NewsItemFootView2), so with all three
        // sections off footer 2 has nothing to show.
        if (!GlobalInfoPreference.getInstance().getIsShareHidden() && !GlobalInfoPreference.getInstance().getIsCommentHidden() && !GlobalInfoPreference.getInstance().getIsGoodHidden())
            isShowFoot2 = false;

        // Footer 2 is hidden when turned off, when showComment is "0" or "", or when showComment
        // and like_amount are both null; otherwise it gets the data and the origin tag. Once the
        // preference check above sets isShowFoot2 to false, it stays false on later getView calls
        // for this row unless showFoot2(true) resets it.
        if (!isShowFoot2)
            layout_foot2.setVisibility(GONE);
        else {
            if (newsData.showComment != null && newsData.showComment.equals("0"))
                layout_foot2.setVisibility(GONE);
            else if (newsData.showComment != null && newsData.showComment.equals("")) {
                layout_foot2.setVisibility(GONE);
            } else if (newsData.showComment == null && newsData.like_amount == null)
                layout_foot2.setVisibility(GONE);
            else {
                foot2.setData(newsData);
                foot2.setNewsFromWhere(getNewsFromWhere());
            }

        }

        // A tap anywhere on the row opens the item, and checkbox changes go to checkInterface.
        setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        return this;
    }

    /**
     * Stores the item's category in preferences and caches the item when it came from the general
     * list. Type -1 then opens its url in the web view activity; any other type opens the detail
     * screen with the item id and origin tag.
     */
    @Override
    public void onClick(View v) {

        GlobalInfoPreference.getInstance().setKeyCategoryId(newsData.category_id);
        // 保存到缓存

        IndexNewsDao dao = new IndexNewsDao(getContext());
        if (getNewsFromWhere().equals("news_other")) {
            // The existence check by id keeps the same item from being saved twice.
            if (!dao.searchExist(newsData.id)) {
                dao.saveNews(newsData);
            }
        }

        if (newsData.getType() == -1)
            getContext().startActivity(new Intent(getContext(), BianminWebViewActivity.class).putExtra(TagUtil.PARAM_URL, newsData.url));
        else {
            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
            intent.putExtra(TagUtil.PARAM_NEWS_ID, newsData.id);
            intent.putExtra(TagUtil.PARAM_FROM, getNewsFromWhere());
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change is forwarded, including those made by selectAll, so setCheckBoxInterface
        // must have been called before the checkbox can change.
        getCheckInterface().onCheckBoxClick(isChecked, newsData);
    }

    /**
     * Receives the new checked state together with the row's data each time the row's checkbox
     * changes.
     */
    public interface CheckBoxInterface {

        void onCheckBoxClick(boolean isCheck, NewsData newsData);
    }

    public CheckBoxInterface checkInterface;

    public CheckBoxInterface getCheckInterface() {
        return checkInterface;
    }

    public void setCheckBoxInterface(CheckBoxInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    /**
     * Static, so it can be called without a bound row.
     */
    public static int getViewType(NewsData news, int newsLocation) {
        int imgSize = 0;
        // A null fileList throws here and leaves the count at 0.
        try {
            imgSize = news.fileList.size();
        } catch (Exception e) {
        }
        int type;
        // A null news makes getType throw, which yields type_article.
        try {
            type = news.getType();
        } catch (Exception e) {
            return type_article;
        }

        // Position 0: a type 1 item with one or two images gets type_imgUD_1Img when flag is "c"
        // and type_imgLR for any other flag, and with three or more images it gets type_imgUD. A
        // type -1 advert with two or fewer images gets type_advertisement_1, and with more it gets
        // type_advertisement_3.
        if (newsLocation == 0) {
            if (type == 1) {
                if (imgSize == 0)
                    return type_article;
                if (imgSize <= 2) {
                    if (news.flag != null && news.flag.equals("c")) {
                        return type_imgUD_1Img;
                    } else {
                        return type_imgLR;
                    }
                } else
                    return type_imgUD;
            } else if (type == 2) {
                return type_img;
            } else if (type == 3) {
                return type_video;
            } else if (type == -1) {
                if (imgSize <= 2)
                    return type_advertisement_1;
                else
                    return type_advertisement_3;
            }
        } else if (newsLocation == 1) {
            // Position 1 ignores the news type: 0 images give type_article, 1 image gives
            // type_imgUD_1Img, and 2 or more give type_imgUD_2Img.
            if (imgSize == 0)
                return type_article;
            if (imgSize == 1)
                return type_imgUD_1Img;
            else
                return type_imgUD_2Img;
        } else if (newsLocation == 2) {
            // Position 2 also ignores the type and gives type_imgLR whenever at least one image
            // exists.
            if (imgSize == 0)
                return type_article;
            return type_imgLR;
        } else if (newsLocation == 3) {
            // Position 3: a type 1 item with images always gets the one-image layout, and adverts
            // always get type_advertisement_1 whatever their image count.
            if (type == 1) {
                if (imgSize == 0)
                    return type_article;
                return type_imgUD_1Img;
            } else if (type == 2) {
                return type_img;
            } else if (type == 3) {
                return type_video;
            } else if (type == -1) {
                return type_advertisement_1;
            }
        } else if (newsLocation == 4) {
            // Position 4 is position 0 without the flag check: 1 or 2 images give type_imgLR, and
            // 3 or more give type_imgUD.
            if (type == 1) {
                if (imgSize == 0)
                    return type_article;
                if (imgSize <= 2)
                    return type_imgLR;
                else
                    return type_imgUD;
            } else if (type == 2) {
                return type_img;
            } else if (type == 3) {
                return type_video;
            } else if (type == -1) {
                return type_advertisement_1;
            }
        } else if (newsLocation == 5) {
            // Position 5 maps types the same way position 3 does.
            if (type == 1) {
                if (imgSize == 0)
                    return type_article;
                return type_imgUD_1Img;
            } else if (type == 2) {
                return type_img;
            } else if (type == 3) {
                return type_video;
            } else if (type == -1) {
                return type_advertisement_1;
            }
        }

        // Reached for positions outside 0 to 5, and for types other than 1, 2, 3 and -1 at
        // positions 0, 3, 4 and 5.
        return type_article;
    }

    /**
     * Equals the number of layout ids, type_article (0) through type_advertisement_3 (9).
     */
    public static int getViewTypeCount() {
        return 10;
    }

    /**
     * Calls Utils.adjustWHDP on the bottom divider with 0 and 5; last_divider_line is bound only
     * in getView, so this must come after it.
     */
    public NewsItem showLastItemDividerLine() {
        Utils.adjustWHDP(getContext(), last_divider_line, 0, 5);
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNewsLocation() {
        return newsLocation;
    }

    /**
     * Returns this so it can be chained before getView.
     */
    public NewsItem setNewsLocation(int newsLocation) {
        this.newsLocation = newsLocation;
        return this;
    }

    public String getNewsFromWhere() {
        return newsFromWhere;
    }

    public void setNewsFromWhere(String newsFromWhere) {
        this.newsFromWhere = newsFromWhere;
    }

    public String getFoot1type() {
        return foot1type;
    }

    public void setFoot1type(String foot1type) {
        this.foot1type = foot1type;
    }

    public String getTimeLocation() {
        return time_location;
    }

    public void setTimeLocation(String time_location) {
        this.time_location = time_location;
    }

    /**
     * Updates both the flag that later getView calls read and the current footer visibility;
     * layout_foot2 must already be bound.
     */
    public NewsItem showFoot2(boolean flag) {
        isShowFoot2 = flag;
        if (flag)
            layout_foot2.setVisibility(VISIBLE);
        else
            layout_foot2.setVisibility(GONE);
        return this;
    }

    /**
     * Shows or hides the row's selection checkbox; like the other view toggles, it needs getView
     * first.
     */
    public NewsItem showDelete(boolean flag) {

        if (flag) {
            checkBox.setVisibility(VISIBLE);

        } else {
            checkBox.setVisibility(GONE);
        }
        return this;
    }

    /**
     * A real state change fires onCheckedChanged and so reaches checkInterface.
     */
    public NewsItem selectAll(boolean flag) {
        checkBox.setChecked(flag);
        return this;
    }

    /**
     * Takes effect on the next getView; with flag true the keyword must be non-null, because
     * getView calls contains with it.
     */
    public NewsItem showSearch(boolean flag, String keyword) {
        isSearch = flag;
        this.keyword = keyword;
        return this;
    }

    /**
     * getView installs this listener for video rows, and it ignores every event.
     */
    class MyUserActionStandard implements JCUserActionStandard {
        @Override
        public void onEvent(int type, String url, int screen, Object... objects) {
            switch (type) {
                default:
                    return;
            }
        }
    }
}
