/*
 * Contract for the settings screen: the presenter receives click flags and the start-up call and
 * drives the View methods that navigate, set the title and hide rows.
 */
package com.torlaza.cn.app.me.setting;

import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;

/**
 * 设置界面
 * */
public interface UserSettingContract {
    interface View extends BaseView {
        void onClickBack();
        void setTitle();
        void refreshUI();
        void onClickSecurity();
        void pushNotify();
        void clearCache();
        void aboutUs();
        void gotoAppStore();
        void loginOut();
    }

    interface Presenter extends BasePresenter<View> {
        void onClick(String flag);
        void intiData(BaseActivity mActivity);
    }
}
