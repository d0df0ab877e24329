/*
 * Drives login. getToken sends the phone, the password and fixed client values from TagUtil to
 * RetrofitFactory.getToken. A reply that carries access_token has the token and its type stored in
 * GlobalInfoPreference, followed by getUserInfo. getUserInfo stores the user id, then tells the
 * view to finish and announce the login. getThridLogin registers the third-party identity, clears
 * the stored phone and then runs getToken with the openid as the phone. Every request runs on the
 * io scheduler and delivers on the main thread.
 */
package com.torlaza.cn.app.me.login;

import android.content.Context;

import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.model.me.UserInfo;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.google.gson.internal.LinkedTreeMap;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter implements LoginContract.Presenter {
    LoginContract.View view;

    @Override
    public void attachView(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void onClick(String flag) {
        // Unknown flags fall through without any callback.
        switch (flag) {
            case "skip":
                view.onClickSkip();
                break;
            case "usernameDelete":
                view.onClickDeleteUserName();
                break;
            case "register":
                view.onClickRegister();
                break;
            case "forgetpwd":
                view.onClickForgetPwd();
                break;
            case "passwordDelete":
                view.onClickDeletePassword();
        }
    }

    @Override
    public void getToken(String phone, String password) {
        // A plain Observer is used because the reply is an untyped map; it therefore handles
        // errors itself instead of through BaseObserver.
        Observer observer = new Observer() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // The cast assumes the body was deserialized as a string-keyed LinkedTreeMap, as
                // Gson does for untyped JSON objects.
                LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) o;
                if (map.get("access_token") != null) {
                    // The token is stored before getUserInfo runs, because getUserInfo reads it
                    // back from preferences.
                    GlobalInfoPreference.getInstance().setToken(map.get("access_token"));
                    GlobalInfoPreference.getInstance().setTokenType(map.get("token_type"));
                    getUserInfo();
                } else {
                    // A reply without access_token shows its errmsg value, or null if that key is
                    // absent too.
                    view.tip(map.get("errmsg"));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Every error signal shows the same generic tip, whatever its cause.
                view.tip("网络异常");
            }

            @Override
            public void onComplete() {

            }
        };
        RetrofitFactory.getInstance()
                .getToken(phone, TagUtil.GRANT_TYPE, TagUtil.CLIENT_ID, TagUtil.CLIENT_SECRET, password)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void getUserInfo() {
        // Only the stored token is sent; the token type saved alongside it is not used here.
        RetrofitFactory.getInstance().getUserInfo(GlobalInfoPreference.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UserInfo>((Context) view) {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The user id is stored before the view finishes and posts the login event.
                GlobalInfoPreference.getInstance().setUserId(userInfo.userId);
                view.finishLogin();
                view.updateUserInfo(userInfo);
            }
        });
    }

    @Override
    public void getThridLogin(String openid,String name, String url, String type) {
        RetrofitFactory.getInstance().thridLogin(openid,name,url,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<NoneResponse>((Context) view) {
            @Override
            public void onSuccess(NoneResponse noneResponse) {
                // Clears the stored phone so the login screen will not prefill a number on its
                // next start.
                GlobalInfoPreference.getInstance().setPhone("");
                // The openid stands in as the phone argument and a fixed literal as the password,
                // leading through the same token and user-info steps as a normal login.
                getToken(openid,"123456");
            }
        });
    }
}
