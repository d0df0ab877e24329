/*
 * Contract for the phone-number step. The view exposes the screen's reactions, and the presenter
 * turns click flags into those reactions and runs the registration check that leads to
 * nextSuccess.
 */
package com.torlaza.cn.app.me.forgetpwd;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;

public interface ForgetPwdOneContract {
    interface View extends BaseView {
        void onClickBack();      //点击back
        void setTitle();         //初始化title
        void onClickPhoneDelete();      //点击删除手机号
        void onClickNext();     //点击下一步
        void nextSuccess();//下一步成功
    }

    interface Presenter extends BasePresenter<View> {
        void intiData();            //初始化数据
        void onClick(String flag);      //点击事件的监听
        void getIsRegister(String mobile);      //判断是否注册
    }
}
