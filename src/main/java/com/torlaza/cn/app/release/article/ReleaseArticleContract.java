/*
 * Declares the calls between the article screen and its presenter: the screen's release, cancel,
 * selection, insertion and success steps, and the presenter's upload, URL extraction, publishing
 * and uploaded-image list.
 */
package com.torlaza.cn.app.release.article;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;
import com.torlaza.cn.model.release.ImageUrl;
import com.torlaza.cn.model.release.ReleaseData;

import java.util.List;

public interface ReleaseArticleContract {
    interface View extends BaseView{
        void release();
        void cancel();
        /**
         * urlData and path are index-aligned, so the URL at position i belongs to the local file
         * at position i.
         */
        void insertImage(List<String> urlData,List<String> path);
        void selectColumn();
        void selectImage();
        void releaseSuccess();
    }
    interface Presenter extends BasePresenter<View>{
        void uploadImage(List<String>path);
         List<String> getImageUrl(ImageUrl data);
         void releaseArticle(ReleaseData data);
         /**
          * Returns the entries recorded from upload replies, whose ids release joins into the
          * thumbnail field.
          */
         List<ImageUrl.ImageData> getImages();
    }
}
