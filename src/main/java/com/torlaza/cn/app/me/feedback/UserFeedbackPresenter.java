/*
 * Routes the feedback screen's clicks to its view and builds the upload request. uploadImages puts
 * the text parts and one part per file into a form body. It sends the body with the stored token
 * on an io thread and reports success on the main thread. attachView must come before initData,
 * onClick or uploadImages.
 */
package com.torlaza.cn.app.me.feedback;

import android.content.Context;

import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.utils.GlobalInfoPreference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Sends the feedback text, the contact and the picked pictures in one multipart request. The view
 * must be attached and be a Context.
 */
public class UserFeedbackPresenter implements UserFeedbackContract.Presenter {
    UserFeedbackContract.View view;

    @Override
    public void attachView(UserFeedbackContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void initData() {
        // This fails if it runs before attachView or after detachView.
        view.setTitle();
    }

    @Override
    public void onClick(String flag) {
        // Flags other than "back" and "submit" do nothing. A null flag throws, because switch on a
        // String calls its hashCode.
        switch (flag) {
            case "back":
                view.onClickBack();
                break;
            case "submit":
                view.onClickSubmit();
                break;
        }
    }

    @Override
    public void uploadImages(String content, String linkStyle, List<String> mSelectPath) {
        // Text parts "content" and "contact", then each picture as a part named "image[]", as the
        // release screens upload pictures.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("content", content);
        builder.addFormDataPart("contact", linkStyle);
        for (String filePath : mSelectPath) {
            builder.addFormDataPart("image[]", new File(filePath).getName(), RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
        }
        RequestBody requestBody = builder.build();

        // The cast needs the view to be a Context, since BaseObserver takes one.
        RetrofitFactory.getInstance().feedback(GlobalInfoPreference.getInstance().getToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>((Context) view) {
                    @Override
                    public void onSuccess(NoneResponse noneResponse) {
                        view.submitSuccess();
                    }
                });
    }
}
