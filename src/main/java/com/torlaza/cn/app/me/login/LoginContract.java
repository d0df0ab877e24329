/*
 * MVP contract for the login screen. The View takes navigation, field-clearing, completion and tip
 * callbacks. The Presenter handles click flags, password login, fetching user info and third-party
 * login.
 */
package com.torlaza.cn.app.me.login;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;
import com.torlaza.cn.model.me.UserInfo;

public interface LoginContract {
    interface View extends BaseView{
        void onClickSkip();

        void onClickDeleteUserName();

        void onClickDeletePassword();

        void onClickRegister();

        void onClickForgetPwd();

        void finishLogin();

        void updateUserInfo(UserInfo userInfo);

        void tip(String s);
    }
    interface Presenter extends BasePresenter<View>{

        void onClick(String flag);

        void getToken(String phone,String password);

        void getUserInfo();

        /**
         * type is passed through unchanged to the third-party login request.
         */
        void getThridLogin(String uid, String name, String iconurl, String type);
    }
}
