/*
 * Keeps the attached view and builds an IndexNewsDao by casting that view to Context. attachView
 * must therefore receive an Android Context, and it must run before delete. delete removes from
 * the database only the entries whose isSelect is set.
 */
package com.torlaza.cn.app.me.recentread;

import android.content.Context;

import com.torlaza.cn.db.IndexNewsDao;
import com.torlaza.cn.model.NewsData;

import java.util.List;

public class RecentReadPresenter implements RecentReadContract.Presenter {

    RecentReadContract.View view;
    private IndexNewsDao dao;

    @Override
    public void attachView(RecentReadContract.View view) {
        this.view = view;
        dao = new IndexNewsDao((Context) view);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void delete(List<NewsData> newsDatas) {
        for (NewsData newsData : newsDatas){
            if (newsData.isSelect){
                dao.deletNews(newsData.id);
            }
        }
    }
}
