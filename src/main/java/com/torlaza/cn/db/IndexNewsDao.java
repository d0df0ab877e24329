/*
 * Names the table and columns of the stored news list. Its save, delete, list and lookup calls
 * each pass straight to the shared MyDBManager. The constructor does not keep the context it is
 * given, so every instance behaves the same.
 */
package com.torlaza.cn.db;

import android.content.Context;

import com.torlaza.cn.model.NewsData;

import java.util.List;

/***
 * 首页新闻数据库操作类
 */
public class IndexNewsDao {
    public static final String TABLE_NAME = "news";
    /**
     * ID is the local row key, kept apart from ARTICLE_ID, which holds the news item's own id;
     * delete and lookup match on ARTICLE_ID.
     */
    public static final String ID = "my_id";
    public static final String ARTICLE_ID = "id";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String COMMENT_AMOUNT = "comment_amount";
    public static final String IMAGE = "imageurl";
    public static final String COVER = "cover";//封面图
    public static final String TAG = "tag";
    public static final String READ_TIME = "read_time";
    /**
     * The column named "videourl" holds the news item's url field.
     */
    public static final String URL = "videourl";




    public IndexNewsDao(Context context) {
    }
    /**
     * 保存首页新闻记录到数据库
     */
    public void saveNews(NewsData news) {
        MyDBManager.getInstance().saveNews(news);
    }

    /**
     * 删除新闻记录
     */
    public void deletNews(String id) {
        MyDBManager.getInstance().deleteNews(id);
    }
    /**
     * 获取首页新闻记录
     */
    public List<NewsData> getNewsList() {
        return MyDBManager.getInstance().getNewsList();
    }
    /**
     * 根据id搜索是否存在数据库中
     */
    public boolean searchExist(String articleId) {
        return MyDBManager.getInstance().searchExist(articleId);
    }
}
