/*
 * Loads the profile and uploads avatars through RetrofitFactory with the stored token, running
 * each request on the io scheduler and handling the result on the main thread. Results go to
 * whichever view is attached, and the view is null after detachView, so responses that arrive late
 * are dropped. Each BaseObserver is given the view cast to Context, so the attached view must also
 * be a Context, as UserInfoActivity is.
 */
package com.torlaza.cn.app.me.userinfo;

import android.content.Context;
import android.util.Log;

import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.me.HeaderImage;
import com.torlaza.cn.model.me.UserInfo;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.GsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoPresenter implements UserInfoContract.Presenter {
    /**
     * Set only by attachView and cleared by detachView, and read again inside each callback.
     */
    UserInfoContract.View view;

    @Override
    public void attachView(UserInfoContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void getUserInfo() {
        RetrofitFactory.getInstance()
                .getUserInfo(GlobalInfoPreference.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>((Context) view) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // view is read when the response arrives, not when the request is made, and
                        // is null once the screen is gone.
                        if (view != null) {
                            view.initData(userInfo);
                        }
                    }
                });
    }

    @Override
    public void modifyAvatar(String path) {
        Log.d("头像地址", path);
        File file = new File(path);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        RetrofitFactory.getInstance()
                .updateUserAvatar(GlobalInfoPreference.getInstance().getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HeaderImage>((Context) view) {


                    @Override
                    public void onSuccess(HeaderImage headerImage) {
                        // The whole response is logged as a string before the view is checked.
                        Log.d("返回", GsonUtils.object2String(headerImage));
                        // Only the url from the response reaches the view, if the screen is still there.
                        if (view != null) {
                            view.updateUserAvatarSuccess(headerImage.getUrl());
                        }

                    }
                });
    }
}
