/*
 * Presenter for the new-password step. onClick routes click flags to the view, and forgetPassword
 * sends the recovery request and reports success to the view. attachView sets the view and
 * detachView clears it, so calls must come while a view is attached.
 */
package com.torlaza.cn.app.me.forgetpwd;

import android.content.Context;

import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ForgetPwdThreePresenter implements ForgetPwdThreeContract.Presenter {
    ForgetPwdThreeContract.View view;

    @Override
    public void attachView(ForgetPwdThreeContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void intiData() {
        view.setTitle();
    }

    @Override
    public void onClick(String flag) {
        // These flag spellings must match those ForgetPwdThreeActivity sends, including
        // "pwdAaginDelete"; any other flag is ignored.
        switch (flag) {
            case "back":
                view.onClickBack();
                break;
            case "pwdDelete":
                view.onClickPwdOneDelete();
                break;
            case "pwdAaginDelete":
                view.onClickPwdAgainDelete();
                break;
        }

    }

    @Override
    public void forgetPassword(Map<String, String> map) {
        // Each of the three keys is read by name, and a missing key is passed on as null. The
        // request runs on an IO thread, and onSuccess on the main thread calls
        // modifyPasswordSuccess.
        RetrofitFactory.getInstance().forgetPassword(map.get("mobile"), map.get("password"), map.get("password_confirmation"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>((Context) view) {

                    @Override
                    public void onSuccess(NoneResponse data) {
                        view.modifyPasswordSuccess();
                    }
                });
    }
}
