/*
 * Sends the two requests behind the release screen: a multipart upload of the video file, its
 * thumbnail and play time, and a publish call that names the uploaded video by id. Both requests
 * run on RxJava's io scheduler and deliver on the Android main thread. Results go back through the
 * attached view: setVideoId after an upload with errno "0", and releaseSuccess after a publish.
 * The view is cast to Context for toasts and for BaseObserver, so it has to be a Context, as
 * ReleaseVideoActivity is.
 */
package com.torlaza.cn.app.release.video;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.model.release.ReleaseData;
import com.torlaza.cn.model.release.UploadVideo;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.GsonUtils;
import com.torlaza.cn.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ReleaseVideoPresenter implements ReleaseVideoContract.Presenter {
    /**
     * Null before attachView and after detachView; the success callbacks check for this before
     * using it.
     */
    ReleaseVideoContract.View view;

    @Override
    public void attachView(ReleaseVideoContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view=null;
    }

    @Override
    public void uploadVideo(String videoPath, File image, int time) {
        MultipartBody.Builder mulitpartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The video goes in the "file" part under its own file name, read from the path the
        // activity passes in.
        mulitpartBodyBuilder.addFormDataPart("file", new File(videoPath).getName(), RequestBody.create(MediaType.parse("mp4/*"), new File(videoPath)));
        mulitpartBodyBuilder.addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/*"), image));
        // Play time is sent as decimal text, so 65 seconds becomes "65".
        mulitpartBodyBuilder.addFormDataPart("playtime", String.valueOf(time));
        RequestBody requestBody = mulitpartBodyBuilder.build();
        // Each request carries the stored login token.
        RetrofitFactory.getInstance()
                .uploadVideo(GlobalInfoPreference.getInstance().getToken(),requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadVideo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull UploadVideo uploadVideo) {
                        Log.d("上传视频成功！", GsonUtils.object2String(uploadVideo));
                        // Nothing is shown once detachView has dropped the view.
                        if (view == null) {
                            return;
                        }
                        // errno is compared as text; any value other than "0" leaves the view's
                        // videoId as it was and asks the user to pick again.
                        if (uploadVideo.getErrno().equals("0")) {
                            ToastUtil.toastCenterGravity((Context) view, "视频上传成功！", Toast.LENGTH_SHORT);
                            view.setVideoId(uploadVideo.getId());
                        } else {
                            ToastUtil.toastCenterGravity((Context) view, "请重新选择视频！", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d("onError！", e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.d("onComplete！", "nsdnsj");
                    }
                });
    }

    @Override
    public void releaseVideo(ReleaseData releaseData) {
        // The thumbnail argument carries the uploaded video id that release() put there; the final
        // "0" is passed as given.
        RetrofitFactory.getInstance().
                releaseArticle(GlobalInfoPreference.getInstance().getToken(),
                releaseData.getTitle(), releaseData.getType(),
                releaseData.getBody(), releaseData.getCategory_id(),releaseData.getThumbnail(),"0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>((Context) view) {
                    @Override
                    public void onSuccess(NoneResponse response) {
                        // The response can arrive after detachView, so the view is checked before
                        // use.
                        if (ReleaseVideoPresenter.this.view != null) {
                            ReleaseVideoPresenter.this.view.releaseSuccess();
                        }
                    }
                });
    }

}
