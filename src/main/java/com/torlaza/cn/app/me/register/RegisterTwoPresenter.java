/*
 * Presenter for the verification-code step: routes click flags to the view and sends the code-send
 * and code-check requests, calling the view back on the main thread when they succeed.
 */
package com.torlaza.cn.app.me.register;

import android.content.Context;

import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>
 * 注册页面接口
 */

public class RegisterTwoPresenter implements RegisterTwoContract.Presenter {
    /**
     * Set by attachView and cleared by detachView; every method below dereferences it.
     */
    RegisterTwoContract.View view;

    @Override
    public void attachView(RegisterTwoContract.View mView) {
        this.view = mView;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void intiData(BaseActivity mActivity) {
        view.setTitle();
    }

    @Override
    public void onClick(String flag) {
        // Flags other than back and deleteCode are ignored.
        switch (flag) {
            case "back":
                view.onClickBack();
                break;
            case "deleteCode":
                view.onClickCodeDelete();
                break;
        }

    }

    @Override
    public boolean sendCode(String mobile) {
        // The view is cast to Context for BaseObserver, so it must be an Activity or other
        // Context. On success the view starts its resend countdown.
        BaseObserver<NoneResponse> observer = new BaseObserver<NoneResponse>((Context) view) {
            @Override
            public void onSuccess(NoneResponse data) {
                view.sendCode();
            }
        };
        // The request runs on an IO thread and the result is delivered on the main thread, where
        // view updates are allowed.
        RetrofitFactory.getInstance().sendCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Returns true once the request is subscribed, whatever the server later answers.
        return true;
    }

    @Override
    public void checkCode(String mobile, String code) {
        RetrofitFactory.getInstance().checkCode(mobile, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>((Context) view) {
                    @Override
                    public void onSuccess(NoneResponse data) {
                        // Only a successful check moves the user on to the next step.
                        view.onClickNext();
                    }
                });
    }

}
