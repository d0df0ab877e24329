/*
 * Pairs the image-set screen with its presenter: the view handles clicks and receives upload ids
 * and release success, while the presenter uploads local image paths and posts the finished
 * ReleaseData.
 */
package com.torlaza.cn.app.release.img;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;
import com.torlaza.cn.model.release.ImageUrl;
import com.torlaza.cn.model.release.ReleaseData;

import java.util.List;

public interface ReleaseImgContract {

    interface View extends BaseView {

        void selectColumn();

        void cancel();

        void release();

        void uploadImagesSuccess(List<ImageUrl.ImageData> imageDataList);

        void releaseSuccess();
    }

    interface Presenter extends BasePresenter<View> {

        void uploadImages(List<String> path);

        void releaseImages(ReleaseData releaseData);

    }
}
