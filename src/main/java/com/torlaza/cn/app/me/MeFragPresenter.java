/*
 * Loads the user's profile and the tab's menu icons over Retrofit and hands each result to the
 * attached view. Each request is an RxJava chain that does its network work on the IO scheduler
 * and its callback on the main thread, and the view reference is shared by both callbacks. The
 * view is set by the constructor or attachView, and detachView clears it so that late answers are
 * dropped instead of touching a destroyed screen.
 */
package com.torlaza.cn.app.me;

import android.content.Context;

import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.me.Icon;
import com.torlaza.cn.model.me.UserInfo;
import com.torlaza.cn.utils.GlobalInfoPreference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MeFragPresenter implements MeFragContract.Presenter {

    /**
     * Null after detachView, which is why both onSuccess callbacks check it before use.
     */
    MeFragContract.View view;

    public MeFragPresenter(MeFragContract.View view) {
        this.view = view;
    }

    /**
     * Replaces the view given to the constructor, so a presenter can be reused for a recreated
     * view.
     */
    @Override
    public void attachView(MeFragContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void getUserData(final Context context) {
        // The request runs on the IO scheduler, and the result is delivered on the main thread
        // because showUser updates views. A view detached meanwhile gets nothing.
        RetrofitFactory.getInstance()
                .getUserInfo(GlobalInfoPreference.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>(context) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (MeFragPresenter.this.view != null) {
                            MeFragPresenter.this.view.showUser(userInfo);
                        }
                    }
                });
    }

    @Override
    public void getMyIcon(final Context context) {
        // Unlike getUserData, no token is sent, so the icon list is fetched the same way whether
        // or not the user is logged in; threading and the detached-view check match getUserData.
        RetrofitFactory.getInstance()
                .getMyIcon()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Icon>>(context) {
                    @Override
                    public void onSuccess(List<Icon> icons) {
                        if (MeFragPresenter.this.view != null) {
                            MeFragPresenter.this.view.showIcon(icons);
                        }
                    }
                });
    }
}
