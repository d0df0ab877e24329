/*
 * Stores and reads the home news list in the news table through the shared DBOpenHepler. One
 * instance is built when the class loads, and every public method is synchronized on it, so saves,
 * deletes and reads run one at a time. Each method first gets the writable database and does
 * nothing when it is not open. In that case a read returns an empty list, and a lookup returns
 * false.
 */
package com.torlaza.cn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlaza.cn.AppApplication;
import com.torlaza.cn.model.FileInfo;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.utils.GsonUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 数据库管理类
 */
public class MyDBManager {
    private static MyDBManager dbManager = new MyDBManager();
    private DBOpenHepler dbOpenHepler;

    private MyDBManager() {
        // The helper is fetched once here with the application context, and every later call on
        // this manager reuses it.
        dbOpenHepler = DBOpenHepler.getInstance(AppApplication.getAppContext());
    }

    /**
     * Nothing in this class clears the static field, so this returns the instance created at class
     * load.
     */
    public static synchronized MyDBManager getInstance() {
        if (dbManager == null) {
            dbManager = new MyDBManager();
        }
        return dbManager;
    }

    /**
     * 保存首页新闻记录到数据库
     *
     * @param news
     */
    public synchronized void saveNews(NewsData news) {
        SQLiteDatabase sqLiteDatabase = dbOpenHepler.getWritableDatabase();
        if (sqLiteDatabase.isOpen()) {
            ContentValues values = new ContentValues();
            // The local key is the time of saving, so getNewsList gives the newest first.
            values.put(IndexNewsDao.ID, String.valueOf(System.currentTimeMillis()));
            values.put(IndexNewsDao.ARTICLE_ID, news.id);
            values.put(IndexNewsDao.COMMENT_AMOUNT, news.comment_amount);
            values.put(IndexNewsDao.TITLE, news.title);
            values.put(IndexNewsDao.READ_TIME, news.time);
            // The file list is stored as one JSON string in the image column, and getNewsList
            // parses it back.
            values.put(IndexNewsDao.IMAGE, GsonUtils.object2String(news.fileList));
            values.put(IndexNewsDao.URL, news.url);
            values.put(IndexNewsDao.TAG, news.tag);
            values.put(IndexNewsDao.TYPE, news.type);
            values.put(IndexNewsDao.COVER, news.video_cover);
            // Replace inserts a new row or overwrites the row with the same local ID; because each
            // save gets a fresh time key, saving the same article twice leaves two rows.
            sqLiteDatabase.replace(IndexNewsDao.TABLE_NAME, null, values);
        }

    }

    /**
     * 删除新闻记录
     *
     * @param id
     */
    public synchronized void deleteNews(String id) {
        SQLiteDatabase sqLiteDatabase = dbOpenHepler.getWritableDatabase();
        if (sqLiteDatabase.isOpen()) {
            // Deletes every row whose article id matches, so all saves of one article go at once;
            // an unknown id deletes nothing.
            sqLiteDatabase.delete(IndexNewsDao.TABLE_NAME,IndexNewsDao.ARTICLE_ID + "=?", new String[]{id});
        }

    }

    /**
     * 获取首页新闻记录
     *
     * @return
     */
    public synchronized List<NewsData> getNewsList() {
        SQLiteDatabase sqLiteDatabase = dbOpenHepler.getWritableDatabase();
        List<NewsData> newsDatas = new ArrayList<>();
        if (sqLiteDatabase.isOpen()) {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + IndexNewsDao.TABLE_NAME + " order by " + IndexNewsDao.ID + " desc", null);
            while (cursor.moveToNext()) {
                // Column positions are looked up by name, so the column order in the CREATE
                // statement does not matter here.
                String newsId = cursor.getString(cursor.getColumnIndex(IndexNewsDao.ARTICLE_ID));
                String title = cursor.getString(cursor.getColumnIndex(IndexNewsDao.TITLE));
                String time = cursor.getString(cursor.getColumnIndex(IndexNewsDao.READ_TIME));
                String url = cursor.getString(cursor.getColumnIndex(IndexNewsDao.URL));
                String comment_amount = cursor.getString(cursor.getColumnIndex(IndexNewsDao.COMMENT_AMOUNT));
                String image = cursor.getString(cursor.getColumnIndex(IndexNewsDao.IMAGE));
                String type = cursor.getString(cursor.getColumnIndex(IndexNewsDao.TYPE));
                String cover = cursor.getString(cursor.getColumnIndex(IndexNewsDao.COVER));

                NewsData newsData = new NewsData();
                newsData.id = newsId;
                newsData.comment_amount = comment_amount;
                newsData.title = title;
                newsData.time = time;
                newsData.url = url;
                // The stored tag column is not read back, and flag is set to an empty string for
                // every loaded item.
                newsData.flag = "";
                newsData.type = type;
                newsData.video_cover = cover;
                List<LinkedTreeMap<String, String>> files = new ArrayList<>();
                try {
                    // The stored JSON is turned back into FileInfo items, and each item becomes a
                    // map with one "url" key holding its fileurl. A stored array of two files
                    // gives two one-entry maps.
                    List<FileInfo> fileInfos = GsonUtils.readJsonArray(image, FileInfo.class);
                    if (fileInfos.size() > 0) {
                        for (int i = 0; i < fileInfos.size(); i++) {
                            LinkedTreeMap<String, String> map = new LinkedTreeMap<>();
                            map.put("url", fileInfos.get(i).fileurl);
                            files.add(map);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                newsData.fileList = files;
                newsDatas.add(newsData);
            }
            cursor.close();
        }
        return newsDatas;
    }

    /**
     * 根据id搜索是否存在数据库中
     *
     * @param articleId
     * @return
     */
    public synchronized boolean searchExist(String articleId) {
        SQLiteDatabase sqLiteDatabase = dbOpenHepler.getWritableDatabase();
        if (sqLiteDatabase.isOpen()) {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + IndexNewsDao.TABLE_NAME + " where " + IndexNewsDao.ARTICLE_ID + "=?", new String[]{articleId});
            // One matching row is enough, and the cursor is closed on both the found path and the
            // not-found path.
            if (cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }


}
