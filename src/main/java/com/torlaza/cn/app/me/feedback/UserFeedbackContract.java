/*
 * Declares the feedback screen's view callbacks and presenter operations. uploadImages receives
 * the content, the contact string and the picked image paths, which the activity passes without
 * the "add_img" marker.
 */
package com.torlaza.cn.app.me.feedback;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;

import java.util.List;

public interface UserFeedbackContract {
    interface View extends BaseView {
        void setTitle();        //初始化title
        void onClickBack();     //点击返回按钮
        void onClickSubmit();   //点击提交按钮
        void submitSuccess();   //提交成功
    }

    interface Presenter extends BasePresenter<View> {
        void initData();     //初始化数据
        void onClick(String flag);      //监听点击事件
        void uploadImages(String content, String linkStyle, List<String> mSelectPath); //上传图片
    }
}
