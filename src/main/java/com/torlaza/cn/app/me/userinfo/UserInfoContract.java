/*
 * Splits the profile screen from its loader. The presenter fetches user info and uploads avatars
 * and reports back through initData and updateUserAvatarSuccess, while the view methods cover
 * clicks and menus.
 */
package com.torlaza.cn.app.me.userinfo;

import com.torlaza.cn.base.BasePresenter;
import com.torlaza.cn.base.BaseView;
import com.torlaza.cn.model.me.UserInfo;

public interface UserInfoContract {
    interface View extends BaseView {
        void onClickBack();

        void setTitle();

        void initData(UserInfo userInfo);

        void onClickSelectImage();

        void showSelectMenu();

        void modifyUserName();
        void modifySex();

        void authentication();

        /**
         * Receives the url from the upload response once the upload succeeds.
         */
        void updateUserAvatarSuccess(String url);
    }

    interface Presenter extends BasePresenter<View> {
        void getUserInfo();

        /**
         * Takes a local file path to upload as the new avatar.
         */
        void modifyAvatar(String path);
    }
}
