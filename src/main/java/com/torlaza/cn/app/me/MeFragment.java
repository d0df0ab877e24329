/*
 * Shows the user's "me" tab: avatar, name, verification badge and server-supplied menu icons, and
 * routes taps on the menu rows to other screens. initView shows a loading dialog, creates the
 * presenter, registers with EventBus and requests the user data and icons; the presenter answers
 * through showUser and showIcon on the main thread, and both dismiss the dialog. Login, logout and
 * profile-change events arriving through EventBus reset or reload the header. The EventBus
 * registration made in initView is undone in onDestroyView, and the presenter is detached in
 * onDestroy.
 */
package com.torlaza.cn.app.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.torlaza.cn.R;
import com.torlaza.cn.app.me.aboutus.UserAboutUsActivity;
import com.torlaza.cn.app.me.feedback.UserFeedbackActivity;
import com.torlaza.cn.app.me.login.LoginActivity;
import com.torlaza.cn.app.me.msgnotice.SystemMessageActivity;
import com.torlaza.cn.app.me.recentread.RecentReadActivity;
import com.torlaza.cn.app.me.setting.UserSettingActivity;
import com.torlaza.cn.app.me.userinfo.UserInfoActivity;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.cn.eventbus.BaseEvent;
import com.torlaza.cn.eventbus.UserInfoEvent;
import com.torlaza.cn.model.me.Icon;
import com.torlaza.cn.model.me.UserInfo;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ToastUtil;
import com.torlaza.cn.widget.CustomImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment<MeFragPresenter> implements MeFragContract.View {


    @BindView(R.id.userImg_iv)
    CustomImageView userImg;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.userImg_layout)
    RelativeLayout userImgLayout;
    @BindView(R.id.msgNotify)
    RelativeLayout msgNotify;
    @BindView(R.id.latelyRead)
    RelativeLayout latelyRead;
    @BindView(R.id.feedback)
    RelativeLayout feedback;
    @BindView(R.id.setting)
    RelativeLayout setting;
    @BindView(R.id.aboutUs)
    RelativeLayout aboutUs;
    @BindView(R.id.img_notify)
    ImageView imgNotify;
    @BindView(R.id.img_read)
    ImageView imgRead;
    @BindView(R.id.img_feedback)
    ImageView imgFeedback;
    @BindView(R.id.img_setting)
    ImageView imgSetting;
    @BindView(R.id.img_aboutus)
    ImageView imgAboutus;
    @BindView(R.id.bgLayout)
    View bgLayout;
    @BindView(R.id.authed_iv)
    ImageView authed_iv;

    /**
     * Created in initView and cleared in onDestroy; onSelected and onMessageEvent call it
     * directly.
     */
    MeFragPresenter mPresenter;
    Unbinder unbinder;

    /**
     * Built once and shared by initView, showUser, showIcon and onMessageEvent, so each of them
     * shows or removes the same loading dialog.
     */
    private DialogHelper dialogHelper;
    private Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initView() {
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(getActivity());
        }
        dialogHelper.showLoadingDialog(true);
        // The timer fires once, 2000 ms after initView, and removes the loading dialog whether or
        // not either request has answered yet, then shows an offline toast if there is no network.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                dialogHelper.removeLoadingDialog();
                if (!isNetworkConnected()) {
                    ToastUtil.toastCenterGravity(getActivity(), "您没有网络！", Toast.LENGTH_SHORT);
                }
            }
        }, 2000);

        // The stored theme color must be a string Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB", or parseColor throws IllegalArgumentException.
        bgLayout.setBackgroundColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));

        // The presenter is created lazily. onDestroy detaches and clears it, so answers still on
        // their way reach no destroyed view, and a later initView builds a new one.
        if (mPresenter == null) {
            mPresenter = new MeFragPresenter(this);
        }
        // Registering here lets onMessageEvent receive login, logout and profile-change events,
        // until onDestroyView unregisters.
        EventBus.getDefault().register(this);
        // Both requests run at the same time; whichever answers first dismisses the loading
        // dialog.
        mPresenter.getUserData(mActivity);
        mPresenter.getMyIcon(mActivity);
    }

    @Override
    protected void onSelected() {
        super.onSelected();
        // Reloads only the user data, not the icons, each time this tab is selected, so a changed
        // profile shows without recreating the fragment.
        mPresenter.getUserData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching first makes pending answers find a null view in the presenter and be dropped.
        mPresenter.detachView();
        mPresenter = null;
    }

    @Override
    public void showUser(UserInfo userInfo) {
        // The badge is made visible here because the logout path hides it with GONE.
        authed_iv.setVisibility(View.VISIBLE);
        dialogHelper.removeLoadingDialog();
        if (userInfo.avatar != null) {
            Glide.with(this).load(userInfo.avatar).into(userImg);
        }
        // Status 0 loads the unauthed image and 1 the authed one; any other value leaves whatever
        // image the badge already had.
        int authed = userInfo.authStatus;
        if (authed==0){
            Glide.with(this).load(R.mipmap.unauthed).into(authed_iv);
        }else if (authed==1){
            Glide.with(this).load(R.mipmap.authed).into(authed_iv);
        }
        // A null name shows the same login prompt text that the logout handler sets, so tapping it
        // leads to the login flow.
        if (userInfo.userName == null) {
            userName.setText("注册/登录");
        } else {
            userName.setText(userInfo.userName);
        }
    }

    @Override
    public void showIcon(List<Icon> icons) {
        dialogHelper.removeLoadingDialog();
        // Each icon is placed by its slug; unknown slugs are skipped, and a slug missing from the
        // list leaves that row's image as it was.
        for (Icon icon : icons) {
            if (icon.getSlug().equals("message")) {
                Glide.with(this).load(icon.getIcon()).into(imgNotify);
            } else if (icon.getSlug().equals("recently_read")) {
                Glide.with(this).load(icon.getIcon()).into(imgRead);
            } else if (icon.getSlug().equals("my_post")) {
                // no view shows this icon
            } else if (icon.getSlug().equals("feedback")) {
                Glide.with(this).load(icon.getIcon()).into(imgFeedback);
            } else if (icon.getSlug().equals("setting")) {
                Glide.with(this).load(icon.getIcon()).into(imgSetting);
            } else if (icon.getSlug().equals("about_us")) {
                Glide.with(this).load(icon.getIcon()).into(imgAboutus);
            }
        }
    }


    @Override
    public void onClickLogin() {
        // Three cases: no "token" key opens LoginActivity; a key with a non-empty token opens the
        // profile; a key holding an empty token does nothing. For example, after a logout that
        // leaves the key present but empty, this tap opens no screen.
        if (GlobalInfoPreference.getInstance().has("token")) {
            if (!"".equals(GlobalInfoPreference.getInstance().getToken())) {
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            }
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onClickMsgNotify() {
        // Same token rule as onClickLogin: a missing key leads to login, and an empty token does
        // nothing.
        if (GlobalInfoPreference.getInstance().has("token")) {
            if (!"".equals(GlobalInfoPreference.getInstance().getToken())) {
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
            }
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onClickLatelyRead() {
        if (GlobalInfoPreference.getInstance().has("token")) {
            if (!"".equals(GlobalInfoPreference.getInstance().getToken())) {
                startActivity(new Intent(getActivity(), RecentReadActivity.class));
            }
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onClickFeedback() {
        if (GlobalInfoPreference.getInstance().has("token")) {
            if (!"".equals(GlobalInfoPreference.getInstance().getToken())) {
                startActivity(new Intent(getActivity(), UserFeedbackActivity.class));
            }
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onClickSetting() {
        // Settings and About us open without any token check, so they also work when logged out.
        startActivity(new Intent(getActivity(), UserSettingActivity.class));
    }

    @Override
    public void onClickAboutUs() {
        startActivity(new Intent(getActivity(), UserAboutUsActivity.class));
    }

    @OnClick({R.id.userName, R.id.userImg_layout, R.id.msgNotify, R.id.latelyRead, R.id.feedback, R.id.setting, R.id.aboutUs})
    public void onViewClicked(View view) {
        // Tapping the name and tapping the avatar area both go to onClickLogin; every other row
        // maps to its own handler.
        switch (view.getId()) {
            case R.id.userName:
                onClickLogin();
                break;
            case R.id.userImg_layout:
                onClickLogin();
                break;
            case R.id.msgNotify:
                onClickMsgNotify();
                break;
            case R.id.latelyRead:
                onClickLatelyRead();
                break;
            case R.id.feedback:
                onClickFeedback();
                break;
            case R.id.setting:
                onClickSetting();
                break;
            case R.id.aboutUs:
                onClickAboutUs();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof UserInfoEvent) {
            if (((UserInfoEvent) event).message.equals(UserInfoEvent.LOGOUT)) {
                dialogHelper.showLoadingDialog(true);
                // The timer's run method is not on the main thread, so the view reset is posted
                // back with runOnUiThread after the 800 ms delay.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dialogHelper.removeLoadingDialog();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(getActivity()).load(R.mipmap.my_head).into(userImg);
                                authed_iv.setVisibility(View.GONE);
                                userName.setText("注册/登录");
                            }
                        });
                    }
                }, 800);
            } else if (((UserInfoEvent) event).message.equals(UserInfoEvent.USERINFO)) {
                dialogHelper.showLoadingDialog(true);
                // USERINFO and LOGIN take the same path: the reload's showUser call dismisses the
                // dialog shown here.
                mPresenter.getUserData(mActivity);
            } else if (((UserInfoEvent) event).message.equals(UserInfoEvent.LOGIN)) {
                dialogHelper.showLoadingDialog(true);
                mPresenter.getUserData(mActivity);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The root view comes from BaseFragment's onCreateView; the returned Unbinder is kept so
        // that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register call in initView, so no event is delivered after
        // the bound views have been unbound.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
