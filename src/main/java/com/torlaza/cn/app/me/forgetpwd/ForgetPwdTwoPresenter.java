/*
 * Presenter for the code-entry step. It keeps the view passed to attachView and turns click flags
 * and network results into view callbacks. sendCode and checkCode run RetrofitFactory requests on
 * the io scheduler and deliver results on the main thread. On success they call view.sendCode to
 * start the countdown, or view.onClickNext to advance. Both cast view to Context for BaseObserver,
 * so the attached view must be a Context such as the activity.
 */
package com.torlaza.cn.app.me.forgetpwd;

import android.content.Context;

import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ForgetPwdTwoPresenter implements ForgetPwdTwoContract.Presenter {
    ForgetPwdTwoContract.View view;
    @Override
    public void attachView(ForgetPwdTwoContract.View view) {
        this.view = view;
    }
    @Override
    public void detachView() {
        // The success callbacks dereference view, so they must not run after it is cleared here.
        view = null;
    }

    @Override
    public void intiData(BaseActivity mActivity) {
        view.setTitle();
    }

    @Override
    public void onClick(String flag) {
        // Flags other than "back" and "deleteCode" are ignored.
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
        BaseObserver<NoneResponse> observer = new BaseObserver<NoneResponse>((Context) view) {
            @Override
            public void onSuccess(NoneResponse noneResponse) {
                view.sendCode();
            }
        };
        RetrofitFactory.getInstance().sendCode(mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        // Returns true as soon as the request is subscribed, before any reply arrives.
        return true;
    }
    @Override
    public boolean checkCode(String mobile, String code) {
        RetrofitFactory.getInstance().checkCode(mobile,code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<NoneResponse>((Context) view) {
            @Override
            public void onSuccess(NoneResponse noneResponse) {
                view.onClickNext();
            }
        });
        // Returns false right away; the real outcome arrives only through onSuccess.
        return false;
    }
}
