/*
 * Turns the map filled by the certification screen into a multipart form and posts it through
 * authApply together with the stored token. The request runs on the io scheduler and its result is
 * delivered on the main thread. On success the presenter calls the attached view's submitSuccess.
 */
package com.torlaza.cn.app.me.userinfo.auth;

import android.content.Context;
import android.util.Log;

import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.utils.GlobalInfoPreference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PersonalCertificationPresenter implements PersonalCertificationContract.Presenter {

    /**
     * Set by attachView and cleared by detachView. It is also cast to Context for BaseObserver, so
     * the attached view must be a Context, such as the activity.
     */
    PersonalCertificationContract.View view;

    @Override
    public void attachView(PersonalCertificationContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void submitAuthInfo(HashMap<String, String> hashMap) {
        String name = hashMap.get("name");
        String idCard = hashMap.get("idCard");
        String first = hashMap.get("oneImage");
        String second = hashMap.get("twoImage");
        // Both paths must be non-null, because new File(null) throws NullPointerException. The
        // activity calls this only after checking both image keys.
        File file1 = new File(first);
        File file2 = new File(second);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name",name)
                .addFormDataPart("id_number",idCard)
                .addFormDataPart("image[]",file1.getName(),
                        RequestBody.create(MediaType.parse("image/*"),file1))
                .addFormDataPart("image[]",file2.getName(),
                        RequestBody.create(MediaType.parse("image/*"),file2))
                .build();
        // The call returns at once; the upload happens on an io thread, so the logging below runs
        // before any response arrives.
        RetrofitFactory.getInstance().authApply(GlobalInfoPreference.getInstance().getToken(),requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>((Context) view) {
                    @Override
                    public void onSuccess(NoneResponse noneResponse) {
                        view.submitSuccess();
                    }
                });
        Log.i("file1",file1.getName());
        Log.i("file2",file2.getName());
        Log.i("图片上传","第一张图片：" + first + ",第二张图片：" + second);

    }
}
