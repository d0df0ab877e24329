/*
 * Loads the main-screen tabs and the server's version data through RetrofitFactory and hands the
 * results to a TabManageContract.View. Each request runs on an io scheduler, and its BaseObserver
 * callbacks run on the Android main thread, where they check that the view is still attached
 * before calling it. The view is set by the constructor or attachView and cleared by detachView,
 * so a reply that arrives after detachView still updates stored state but not the screen. Tab
 * results are also written to MainTabManager and GlobalInfoPreference, and getVersionName supplies
 * the local version string that the version request sends.
 */
package com.torlaza.cn.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torlaza.cn.AppApplication;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.mian.VersonBean;
import com.torlaza.cn.model.tab.MainTabManager;
import com.torlaza.cn.utils.GlobalInfoPreference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TabManagePresenter implements TabManageContract.Presenter {
    private TabManageContract.View view;

    public TabManagePresenter(TabManageContract.View view) {
        this.view = view;
    }

    @Override
    public void attachView(TabManageContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void initTabData(BaseActivity activity) {
        BaseObserver<List<MainTabManager.BaseTab>> tabObserver = new BaseObserver<List<MainTabManager.BaseTab>>(activity.getApplicationContext(), false) {
            @Override
            public void onSuccess(List<MainTabManager.BaseTab> baseTabList) {
                List<MainTabManager.Tab> tabList = new ArrayList<>();
                // Each server BaseTab is wrapped in a Tab in the same order; an empty reply stores
                // and shows an empty tab list.
                for (MainTabManager.BaseTab baseTab : baseTabList) {
                    tabList.add(new MainTabManager.Tab(baseTab));
                    // The tab whose templet is "4" has its name saved as Bmname. If several tabs
                    // match, the last one wins.
                    if ("4".equals(baseTab.getTemplet())) {
                        GlobalInfoPreference.getInstance().setBmname(baseTab.getTabName());
                    }
                }

                // Tabs keep the server's order. They are stored in MainTabManager first and only
                // then handed to the view, if it is still attached.
                MainTabManager.setTabData(tabList);
                if (view != null) {
                    view.initTab(tabList);
                }

            }

            // On failure nothing is stored and the view isn't called, so earlier tab data stays in
            // MainTabManager.
            @Override
            public void error(Throwable e) {

            }
        };

        RetrofitFactory.getInstance().getCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tabObserver);
    }

    @Override
    public void version() {
        // The attached view is cast to Context for the observer, so version() needs a view that is
        // a Context, such as an Activity.
        BaseObserver<VersonBean.DataBean> versionObserver = new BaseObserver<VersonBean.DataBean>((Context) view, false) {
            @Override
            public void onSuccess(VersonBean.DataBean versonBean) {
                if (view != null) {
                    view.getVersion(versonBean);
                }
            }
        };
        // The local version name is read on the calling thread before the request is built, and it
        // is sent as the request's argument.
        RetrofitFactory.getInstance().getversion(getVersionName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(versionObserver);
    }
    /**
     * 获取应用的 versionName，获取失败时返回空字符串
     */
    public static String getVersionName() {
        // AppApplication.getActivity() must be non-null. The value is versionName (for example
        // "1.2.3"), and that string is what getversion receives.
        PackageManager pm = AppApplication.getActivity().getPackageManager();
        PackageInfo pi = null;
        String versionName = "";
        try {
            pi = pm.getPackageInfo(AppApplication.getActivity().getPackageName(), 0);

            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
