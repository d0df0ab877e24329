/*
 * System settings screen: shows the image cache size, a push-notification switch, and entries for
 * account security, about, app-store rating and logout. The presenter sets the title and hides the
 * security and logout rows when no userId is stored. It also routes back, security, about and
 * app-store clicks back to this class. The push switch, cache clearing and logout are handled here
 * directly. The push setting is kept in GlobalInfoPreference and mirrored to the PushManager SDK.
 */
package com.torlaza.cn.app.me.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.app.me.aboutus.UserAboutUsActivity;
import com.torlaza.cn.app.me.setting.security.UserAccountSecurityActivity;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.eventbus.UserInfoEvent;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ToastUtil;
import com.torlaza.cn.utils.acache.GlideCatchUtil;
import com.igexin.sdk.PushManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class UserSettingActivity extends BaseActivity implements UserSettingContract.View{
    @BindView(R.id.security)
    RelativeLayout security;
    @BindView(R.id.cacheSize)
    TextView cacheSize;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    UserSettingPresenter mPresenter = new UserSettingPresenter();
    @BindView(R.id.toggle)
    ToggleButton toggle;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.loginOut_tv)
    TextView loginOutTv;
    /**
     * Push state as last read from preferences; it is re-read before every toggle.
     */
    private boolean isOn;
    private DialogHelper dialogHelper;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.user_setting;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        // Glide's cache size is read once, when the screen opens.
        cacheSize.setText("可清除" + GlideCatchUtil.getInstance().getCacheSize());
        isOn = GlobalInfoPreference.getInstance().getIsTui();
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(this);
        }
        loginOutTv.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        mPresenter.intiData(this);
        // The hint is shown only while push is off.
        if (isOn){
            tip.setVisibility(View.GONE);
            toggle.setChecked(true);
        }else{
            tip.setVisibility(View.VISIBLE);
            toggle.setChecked(false);
        }
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void setTitle() {
        txtTitle.setText("系统设置");
    }

    @Override
    public void refreshUI() {
        if(!GlobalInfoPreference.getInstance().has("userId")){
            security.setVisibility(View.GONE);
            loginOutTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickSecurity() {
        startActivity(new Intent(this,UserAccountSecurityActivity.class));
    }

    @Override
    public void pushNotify() {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public void aboutUs() {
        startActivity(new Intent(this,UserAboutUsActivity.class));
    }

    @Override
    public void gotoAppStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void loginOut() {
        // Credentials are removed at once; the one-second timer only delays the visible feedback.
        dialogHelper.showLoadingDialog(true);
        GlobalInfoPreference.getInstance().remove("token");
        GlobalInfoPreference.getInstance().remove("tokenType");
        GlobalInfoPreference.getInstance().remove("userId");
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer thread, so view changes are posted to the UI
                // thread. The timer is not needed again, so its thread ends.
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.removeLoadingDialog();
                        ToastUtil.toastCenterGravity(UserSettingActivity.this,"退出成功！",Toast.LENGTH_SHORT);
                        security.setVisibility(View.GONE);
                        loginOutTv.setVisibility(View.GONE);
                        // The LOGOUT event goes to every EventBus subscriber of UserInfoEvent.
                        EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.LOGOUT));
                    }
                });
            }
        }, 1000);
    }

    @OnClick({R.id.cleanCache, R.id.iv_back, R.id.security, R.id.toggle, R.id.aboutUs, R.id.appStore, R.id.loginOut_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                mPresenter.onClick("back");
                break;
            //推送通知
            case R.id.toggle:
                // The stored value, not the button's own checked state, decides the new state,
                // because a ToggleButton has already flipped itself when the click arrives.
                isOn = GlobalInfoPreference.getInstance().getIsTui();
                turnOnOrOffTui();
                break;
            case R.id.security:
                mPresenter.onClick("security");
                break;
            case R.id.cleanCache:
                getShowDialog();
                break;
            case R.id.aboutUs:
                mPresenter.onClick("aboutUs");
                break;
            case R.id.appStore:
                mPresenter.onClick("appStore");
                break;
            case R.id.loginOut_tv:
                loginOut();
                break;
        }
    }

    /**
     * Flips the stored preference, the hint, the switch and the push SDK together so all four stay
     * in step. Example: isOn true gives saved false, hint visible, switch off and push turned off.
     */
    private void turnOnOrOffTui() {
        if (isOn){
            GlobalInfoPreference.getInstance().setIsTui(false);
            tip.setVisibility(View.VISIBLE);
            toggle.setChecked(false);
            PushManager.getInstance().turnOffPush(getApplicationContext());
        }else {
            GlobalInfoPreference.getInstance().setIsTui(true);
            tip.setVisibility(View.GONE);
            toggle.setChecked(true);
            PushManager.getInstance().turnOnPush(getApplicationContext());
        }
    }

    public void getShowDialog() {
        new AlertDialog.Builder(this).setTitle("是否删除")
                .setMessage("确定删除缓存？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Only confirming clears the cache; cancelling just closes the
                                // dialog.
                                GlideCatchUtil.getInstance().clearCacheMemory();
                                // The label is set to a fixed zero value rather than measured
                                // again after clearing.
                                cacheSize.setText("可清除" + "00.00kB");
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
