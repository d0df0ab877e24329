/*
 * Sends the article screen's network requests and keeps the image records that release needs.
 * uploadImage posts the chosen files as one multipart form and gives the view the URLs whose errno
 * is 0, together with the matching local paths. It then adds every returned record to
 * imageDataList, which the activity reads through getImages when it builds the thumbnail ids.
 * releaseArticle posts the article with a fixed category "22". Requests run on the io scheduler
 * with results on the main thread, and the view is cast to Context, so attachView must come first.
 */
package com.torlaza.cn.app.release.topic;

import android.content.Context;

import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.model.release.ImageUrl;
import com.torlaza.cn.model.release.ReleaseData;
import com.torlaza.cn.utils.GlobalInfoPreference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ReleaseTopicArticlePresenter implements ReleaseTopicArticleContract.Presenter {

    /**
     * Set by attachView and cleared by detachView; the reply callbacks check it for null before
     * calling back.
     */
    public ReleaseTopicArticleContract.View view;

    /**
     * Grows with each non-empty upload reply and is not cleared here, so it holds the records from
     * every upload since the presenter was created.
     */
    private List<ImageUrl.ImageData> imageDataList = new ArrayList<>();

    @Override
    public void attachView(ReleaseTopicArticleContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void uploadImage(List<String> path) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String filePath : path) {
            builder.addFormDataPart("image[]", new File(filePath).getName(), RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
        }
        RequestBody requestBody = builder.build();
        RetrofitFactory.getInstance().uploadImages(GlobalInfoPreference.getInstance().getToken(), requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ImageUrl>((Context) view) {
            @Override
            public void onSuccess(ImageUrl imageUrl) {
                // Nothing is shown once detachView has dropped the view.
                if (view != null && imageUrl.getImg_url().size() > 0) {
                    // The view gets only URLs whose errno is 0, together with the paths of those
                    // files; the reply lists the files in the order they were sent.
                    List<String> sentPath = new ArrayList<>();
                    // For example, paths [a, b, c] with errnos [0, 1, 0] give the view URLs for a
                    // and c and the paths [a, c].
                    for (int i = 0; i < imageUrl.getImg_url().size(); i++) {
                        if (imageUrl.getImg_url().get(i).getErrno() == 0) {
                            sentPath.add(path.get(i));
                        }
                    }
                    view.insertImage(getImageUrl(imageUrl), sentPath);
                    // Every returned record is kept, including those whose errno is not 0, and
                    // only after the view has inserted the pictures.
                    imageDataList.addAll(imageUrl.getImg_url());
                }
            }
        });
    }

    @Override
    public List<String> getImageUrl(ImageUrl imageUrl) {
        List<String> stringList = new ArrayList<>();
        for (ImageUrl.ImageData imageData : imageUrl.getImg_url()) {
            // Only records with errno 0 give a URL, in reply order, so the result lines up with
            // the filtered paths.
            if (imageData.getErrno() == 0) {
                stringList.add(imageData.getUpload_url());
            }
        }
        return stringList;
    }

    @Override
    public void releaseArticle(ReleaseData releaseData) {
        // The category argument is the fixed "22" rather than the category id in releaseData, and
        // the last argument is "1".
        RetrofitFactory.getInstance().releaseArticle(GlobalInfoPreference.getInstance().getToken(), releaseData.getTitle(), releaseData.getType(), releaseData.getBody(), "22", releaseData.getThumbnail(), "1")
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

    @Override
    public List<ImageUrl.ImageData> getImages() {
        // Returns the list itself, so later uploads also show up in what the caller holds.
        return imageDataList;
    }
}
