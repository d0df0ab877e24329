/*
 * Contract between the release screen and its presenter: the View offers the user actions plus the
 * callbacks setVideoId and releaseSuccess, and the Presenter offers the upload and publish
 * requests that trigger those callbacks.
 */
package com.torlaza.cn.app.release.video;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;
import com.torlaza.cn.model.release.ReleaseData;

import java.io.File;

public interface ReleaseVideoContract {

   interface View extends BaseView{
        void release();
        void cancel();
        void showSelectMenu();
        void selectColumn();
        void deleteVideo();
        void playVideo();
        void chooseFormPhone();
        void takeVideo();
        void setVideoId(int id);
        void releaseSuccess();
    }
    interface Presenter extends BasePresenter<ReleaseVideoContract.View>{
        /**
         * video_time is the video length in whole seconds.
         */
        void uploadVideo(String videoPath,File image, int video_time);
        void releaseVideo(ReleaseData releaseData);
    }
}
