/*
 * Pairs a tab screen view, which builds tabs and fragments, switches fragments by index and
 * receives version data, with a presenter that loads the tab data and the version.
 */
package com.torlaza.cn.app;

import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;
import com.torlaza.cn.model.mian.VersonBean;
import com.torlaza.cn.model.tab.MainTabManager;

import java.util.List;

public interface TabManageContract {

    interface View extends BaseView{
        void initTab(List<MainTabManager.Tab> tabs);
        void initFragments();
        /**
         * Receives the new tab index and the index being left.
         */
        void changeFragment(int index, int oldIndex);
        void getVersion(VersonBean.DataBean bean);
    }


    interface Presenter extends BasePresenter<View> {
        void initTabData(BaseActivity activity);
        void version();
    }


}
