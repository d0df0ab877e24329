/*
 * Pairs the article screen with its presenter: the presenter uploads chosen files, reports usable
 * URLs and their paths to the view, keeps every returned image record, and posts the finished
 * article.
 */
package com.torlaza.cn.app.release.topic;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;
import com.torlaza.cn.model.release.ImageUrl;
import com.torlaza.cn.model.release.ReleaseData;

import java.util.List;

public interface ReleaseTopicArticleContract {
    interface View extends BaseView {
        void selectImage();

        /**
         * urlList and pathList are parallel: entry i of each belongs to the same picture.
         */
        void insertImage(List<String> urlList, List<String> pathList);

        void selectColumn();

        void release();

        void cancel();

        void releaseSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void uploadImage(List<String> path);

        List<String> getImageUrl(ImageUrl imageUrl);

        void releaseArticle(ReleaseData releaseData);

        List<ImageUrl.ImageData> getImages();

    }
}
