/*
 * Defines the two sides of the certification screen: the presenter submits the collected form map,
 * and the view exposes the screen actions plus submitSuccess for the callback.
 */
package com.torlaza.cn.app.me.userinfo.auth;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;

import java.util.HashMap;

public interface PersonalCertificationContract {
    interface Presenter extends BasePresenter<View>{
        void submitAuthInfo(HashMap<String,String> hashMap);
    }
    interface View extends BaseView{
        void onClickBack();
        void setTitle();
        void showExample();
        void addFirstImage();
        void addSecondImage();
        void onClickSubmit();
        void submitSuccess();
    }
}
