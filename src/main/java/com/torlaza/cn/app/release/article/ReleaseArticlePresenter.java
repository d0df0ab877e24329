/*
 * Uploads the chosen images as one multipart request and turns the reply into the pictures shown
 * in the editor. It keeps the reply entries so release can list their ids, and it posts the
 * finished article. attachView must run before any request, because each observer is built with
 * the view cast to a Context. Replies arrive on the main thread and are dropped once detachView
 * has cleared the view. The recorded entries build up across uploads and are never cleared here.
 */
package com.torlaza.cn.app.release.article;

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

public class ReleaseArticlePresenter implements ReleaseArticleContract.Presenter {
    /**
     * The view is cast to Context for each observer, so it has to be an activity and must be
     * attached before uploadImage or releaseArticle runs.
     */
    public ReleaseArticleContract.View view;
    /**
     * Collects every entry from each upload reply, including those with a nonzero errno. getImages
     * hands out this same list.
     */
    private List<ImageUrl.ImageData>imageDataList = new ArrayList<>();

    @Override
    public void attachView(ReleaseArticleContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
       view = null;
    }

    @Override
    public void uploadImage(final List<String>path) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String picPath : path) {
            String picName = new File(picPath).getName();
            // Every file goes under the same field name "image[]", in the order of path, which is
            // the order the reply entries are matched against.
            builder.addFormDataPart("image[]", picName, RequestBody.create(MediaType.parse("image/*"), new File(picPath)));
        }
        RequestBody requestBody = builder.build();
        // The upload runs on an IO thread, and the reply is handled on the main thread, where
        // insertImage changes the editor.
        RetrofitFactory.getInstance().uploadImages(GlobalInfoPreference.getInstance().getToken(),requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ImageUrl>(((Context) view)) {
                    @Override
                    public void onSuccess(ImageUrl urlData) {

                        // A reply with no entries inserts nothing and records nothing, and so
                        // does any reply once detachView has dropped the view.
                        if(view!=null&&urlData.getImg_url().size()>0){
                            // The reply lists the files in the order they were sent, so the paths
                            // are kept for the entries whose url is kept.
                            List<String>sentPath = new ArrayList<>();
                            for (int i = 0; i < urlData.getImg_url().size(); i++) {
                                if(urlData.getImg_url().get(i).getErrno()==0){
                                    sentPath.add(path.get(i));
                                }
                            }
                            view.insertImage(getImageUrl(urlData),sentPath);
                            // All entries are recorded here, not only the kept ones, so failed
                            // uploads also add their ids to the thumbnail list.
                            imageDataList.addAll(urlData.getImg_url());

                        }
                    }
                });
    }

    @Override
    public List<String> getImageUrl(ImageUrl imageData) {
        // For reply entries with errno 0, 3 and 0, only the first and third URLs are returned, in
        // that order.
        List<String>urlList = new ArrayList<>();
        for (ImageUrl.ImageData data:imageData.getImg_url()){
            // Entries with nonzero errno are dropped, so this list can be shorter than the path
            // list; uploadImage drops their paths too.
            if(data.getErrno()==0){
                urlList.add(data.getUpload_url());
            }
        }
        return urlList;
    }

    @Override
    public void releaseArticle(ReleaseData data) {
        // Sends the ReleaseData fields as separate arguments, together with the stored token.
        RetrofitFactory.getInstance().releaseArticle(GlobalInfoPreference.getInstance().getToken(),
                data.getTitle(),data.getType(),data.getBody(),
                data.getCategory_id(),data.getThumbnail(),"0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>(((Context) view)) {
                    @Override
                    public void onSuccess(NoneResponse noneResponse) {
                        // If detachView ran before the reply arrived, the success callback is
                        // skipped.
                        if(view!=null){
                            view.releaseSuccess();
                        }
                    }
                });
    }

    @Override
    public List<ImageUrl.ImageData> getImages() {
        // Returns the live list, so entries added by later uploads appear in it too.
        return imageDataList;
    }
}
