/*
 * Declares the presenter and view roles of the recent-read screen. RecentReadActivity implements
 * View and RecentReadPresenter implements Presenter.
 */
package com.torlaza.cn.app.me.recentread;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;
import com.torlaza.cn.model.NewsData;

import java.util.List;

public class RecentReadContract {
    interface Presenter extends BasePresenter<View> {

        void delete(List<NewsData> newsDatas);

    }

    interface View extends BaseView {

        void requestData();

        void showDeleteButton();

        void seletAllorNone();

        void delete();


    }


}
