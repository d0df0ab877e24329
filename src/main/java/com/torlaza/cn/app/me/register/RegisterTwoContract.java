/*
 * Contract for the verification-code step: the presenter handles clicks and server results, then
 * calls the View methods to close, set the title, start the countdown, clear the field or move on.
 */
package com.torlaza.cn.app.me.register;

import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;

/**
 * <p>
 * 注册页面接口
 */

public interface RegisterTwoContract {
    interface View extends BaseView {
        void onClickBack();

        void setTitle();

        void onClickNext();

        void sendCode();

        void onClickCodeDelete();
    }

    interface Presenter extends BasePresenter<View> {
        void intiData(BaseActivity mActivity);

        void onClick(String flag);

        boolean sendCode(String mobile);

        void checkCode(String mobile, String code);
    }
}
