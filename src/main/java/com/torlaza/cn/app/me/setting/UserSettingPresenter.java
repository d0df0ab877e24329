/*
 * Presenter for the settings screen: sets up the title and visible rows at start and maps click
 * flags to view navigation methods.
 */
package com.torlaza.cn.app.me.setting;

import com.torlaza.cn.base.BaseActivity;

public class UserSettingPresenter implements UserSettingContract.Presenter {
    UserSettingContract.View view;
    @Override
    public void attachView(UserSettingContract.View mView) {
        this.view=mView;
    }

    @Override
    public void detachView() {
        view=null;
    }
    @Override
    public void onClick(String flag) {
        // Flags other than these four are ignored; the push toggle, cache clearing and logout
        // never reach here.
        switch (flag) {
            case "back":
                view.onClickBack();
                break;
            case "security":
                view.onClickSecurity();
                break;
            case "aboutUs":
                view.aboutUs();
                break;
            case "appStore":
                view.gotoAppStore();
                break;
        }
    }

    @Override
    public void intiData(BaseActivity mActivity) {
        // The title is set first, then refreshUI hides the account rows when no user is logged in.
        view.setTitle();
        view.refreshUI();
    }
}
