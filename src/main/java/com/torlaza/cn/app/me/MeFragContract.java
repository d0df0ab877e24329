/*
 * Declares the contract for the "me" tab: a View that receives menu taps and shows the user and
 * the menu icons, and a Presenter that loads both, each taking a Context that it passes on to its
 * network observer.
 */
package com.torlaza.cn.app.me;

import android.content.Context;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;
import com.torlaza.cn.model.me.Icon;
import com.torlaza.cn.model.me.UserInfo;

import java.util.List;

public interface MeFragContract {

    interface View extends BaseView {

        void onClickLogin();

        void onClickMsgNotify();

        void onClickLatelyRead();


        void onClickFeedback();

        void onClickSetting();

        void onClickAboutUs();

        void showUser(UserInfo userInfo);

        void showIcon(List<Icon> icons);
    }

    interface Presenter extends BasePresenter<MeFragContract.View> {

        void getUserData(Context context);
        void getMyIcon(Context context);
    }

}
