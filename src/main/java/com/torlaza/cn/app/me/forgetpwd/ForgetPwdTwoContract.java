/*
 * MVP contract for the code-entry step, pairing the screen's navigation and countdown callbacks
 * with presenter actions for title setup, clicks, sending and checking codes.
 */
package com.torlaza.cn.app.me.forgetpwd;

import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;

public interface ForgetPwdTwoContract {
   interface View extends BaseView{
       void onClickBack();
       void setTitle();
       void onClickCodeDelete();
       /**
        * Called by the presenter after the server accepts a send request, to start the resend
        * countdown.
        */
       void sendCode();
       void onClickNext();
   }
   interface Presenter extends BasePresenter<View>{
       void intiData(BaseActivity mActivity);

       void onClick(String flag);

       boolean sendCode(String mobile);

       boolean checkCode(String mobile, String code);
   }
}
