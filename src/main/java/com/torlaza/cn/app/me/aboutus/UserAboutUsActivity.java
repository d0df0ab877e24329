/*
 * Shows the "about us" screen. initView sets the title and back icon, then requests the about-us
 * record from the server on an IO thread. On the main thread, onSuccess fills the icon, body text
 * and three footer lines from the record, but takes the version line from the installed package.
 * No presenter is used.
 */
package com.torlaza.cn.app.me.aboutus;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.me.AboutUs;
import com.torlaza.cn.utils.ImageLoadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserAboutUsActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.bottom1)
    TextView bottom1;
    @BindView(R.id.bottom2)
    TextView bottom2;
    @BindView(R.id.bottom3)
    TextView bottom3;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.user_setting_about_us;
    }

    /**
     * Empty because this screen attaches no presenter; initView and onClick hold all of its logic.
     */
    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        txtTitle.setText("关于我们");
        ivBack.setOnClickListener(this);
        // BaseObserver gets this activity as its context, and only onSuccess is overridden here.
        RetrofitFactory.getInstance().getAboutUs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AboutUs>(this) {
                    @Override
                    public void onSuccess(AboutUs aboutUs) {
                        ImageLoadManager.loadImage(icon, aboutUs.getIcon());
                        content.setText(aboutUs.getContent());
                        try {
                            // Reads versionName of this app's own package. If the lookup throws
                            // NameNotFoundException, the trace is printed, the version view keeps
                            // its layout text and the footer lines are still set.
                            version.setText(getPackageManager()
                                    .getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        bottom1.setText(aboutUs.getOne_bottom());
                        bottom2.setText(aboutUs.getTwo_bottom());
                        bottom3.setText(aboutUs.getThree_bottom());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is given this listener in initView, so the switch needs just one
        // case.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
