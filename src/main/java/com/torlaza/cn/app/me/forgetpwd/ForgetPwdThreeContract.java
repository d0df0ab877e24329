/*
 * Contract for the final recovery step. The view handles back, the title, clearing either password
 * field and the success notice. forgetPassword takes a map whose mobile, password and
 * password_confirmation entries become the request arguments.
 */
package com.torlaza.cn.app.me.forgetpwd;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;

import java.util.Map;

/**
 * Final recovery step.
 */
public interface ForgetPwdThreeContract {
    interface View extends BaseView {
        void onClickBack();      //点击back
        void setTitle();         //初始化title
        void onClickPwdOneDelete();      //点击删除密码
        void onClickPwdAgainDelete();      //点击删除确认密码
        void modifyPasswordSuccess();     //密码修改成功
    }

    interface Presenter extends BasePresenter<View> {
        void intiData();            //初始化数据
        void onClick(String flag);      //点击事件的监听
        void forgetPassword(Map<String, String> hashMap);   //修改密码
    }
}
