/*
 * Sends the image-set screen's network requests. uploadImages posts every chosen file in one
 * multipart form and hands the returned image data to the view; releaseImages posts the set's
 * fields with the token from GlobalInfoPreference. Both requests run on the io scheduler, and
 * their results arrive on the Android main thread. The view is cast to Context for BaseObserver,
 * so attachView must have been called with the activity before either request.
 */
package com.torlaza.cn.app.release.img;

import android.content.Context;
import android.util.Log;

import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.model.release.ImageUrl;
import com.torlaza.cn.model.release.ReleaseData;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.GsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ReleaseImgPresenter implements ReleaseImgContract.Presenter {

    /**
     * Set by attachView and cleared by detachView; the reply callbacks check it for null before
     * calling back.
     */
    ReleaseImgContract.View view;


    @Override
    public void attachView(ReleaseImgContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void uploadImages(List<String> path) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String filePath : path) {
            builder.addFormDataPart("image[]", new File(filePath).getName(), RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
        }
        RequestBody requestBody = builder.build();

        RetrofitFactory.getInstance().uploadImages(GlobalInfoPreference.getInstance().getToken(), requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ImageUrl>((Context) view) {
            @Override
            public void onSuccess(ImageUrl imageUrl) {
                Log.i("图片", GsonUtils.object2String(imageUrl));
                // An empty result list is ignored, which leaves the previously stored ids in
                // place. Nothing is shown once detachView has dropped the view.
                if (view != null && imageUrl.getImg_url().size() > 0)
                    view.uploadImagesSuccess(imageUrl.getImg_url());
            }
        });
    }

    @Override
    public void releaseImages(ReleaseData releaseData) {
        // The argument order is token, title, type, body, category id, thumbnail ids and then the
        // fixed "0".
        RetrofitFactory.getInstance().releaseArticle(GlobalInfoPreference.getInstance().getToken(),
                releaseData.getTitle(), releaseData.getType(), releaseData.getBody(), releaseData.getCategory_id(), releaseData.getThumbnail(), "0")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>((Context) view) {
                    @Override
                    public void onSuccess(NoneResponse noneResponse) {
                        if (view != null) {
                            view.releaseSuccess();
                        }
                    }
                });
    }
}
