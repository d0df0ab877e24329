/*
 * Presenter for the phone-number step. onClick maps the flags "back", "next" and "deletePhone" to
 * view callbacks and ignores any other flag. getIsRegister asks the server about the number and
 * calls nextSuccess on success. The view must be attached before intiData, onClick or
 * getIsRegister runs, since each of them uses it.
 */
package com.torlaza.cn.app.me.forgetpwd;

import android.content.Context;

import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ForgetPwdOnePresenter implements ForgetPwdOneContract.Presenter {
    ForgetPwdOneContract.View view;

    @Override
    public void attachView(ForgetPwdOneContract.View view) {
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
        switch (flag) {
            case "back":
                view.onClickBack();
                break;
            case "next":
                view.onClickNext();
                break;
            case "deletePhone":
                view.onClickPhoneDelete();
                break;
        }

    }

    @Override
    public void getIsRegister(String mobile) {
        RetrofitFactory.getInstance().checkIsRegister(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>((Context) view) {

                    @Override
                    public void onSuccess(NoneResponse data) {
                        view.nextSuccess();
                    }
                });
    }
}
