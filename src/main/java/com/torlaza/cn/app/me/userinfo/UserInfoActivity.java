/*
 * Shows the user's profile (avatar, name, sex and verification status) loaded by
 * UserInfoPresenter, which hands the data to initData. Taps reach onClick and go on to the
 * UserInfoContract.View methods: the name and sex rows open edit screens, and the avatar row opens
 * a bottom sheet. Both sheet choices request camera and storage permission, and permissionSuccess
 * then opens GalleryPick either as an album or straight on the camera, with cropping on. Picked
 * photos go to the presenter's modifyAvatar, and a successful upload reloads the profile. The
 * presenter and the EventBus registration both last until onDestroy, and in that time
 * UserInfoEvent posts from other screens also reload the profile.
 */
package com.torlaza.cn.app.me.userinfo;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.torlaza.cn.R;
import com.torlaza.cn.app.me.userinfo.auth.PersonalCertificationActivity;
import com.torlaza.cn.app.me.userinfo.modify.ModifyUserNameActivity;
import com.torlaza.cn.app.me.userinfo.modify.ModifyUserSexActivty;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.eventbus.BaseEvent;
import com.torlaza.cn.eventbus.UserInfoEvent;
import com.torlaza.cn.model.me.UserInfo;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;
import com.torlaza.cn.widget.CustomImageView;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息
 */

public class UserInfoActivity extends BaseActivity implements UserInfoContract.View, View.OnClickListener {
    /**
     * The presenter is built with the field and keeps a reference to this view from attachView in
     * createPresenter until detachView in onDestroy.
     */
    UserInfoPresenter mPresenter = new UserInfoPresenter();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.user_img)
    CustomImageView userImg;
    @BindView(R.id.userImg_selector)
    RelativeLayout userImgSelector;
    @BindView(R.id.user_nick)
    RelativeLayout userNick;
    @BindView(R.id.pet_name)
    TextView petName;
    @BindView(R.id.user_sex)
    RelativeLayout userSex;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.auth_layout)
    RelativeLayout authLayout;
    @BindView(R.id.auth_content_tv)
    TextView authContentTv;
    /**
     * dialog, inflate and the three sheet buttons are replaced each time showSelectMenu runs, so
     * they always refer to the latest sheet.
     */
    private Dialog dialog;
    private View inflate;
    private TextView choosePhoto, takePhoto, cancel;
    /**
     * The handler is static and built with the no-argument constructor, so it is bound to the
     * Looper of the thread that first loads this class, and all instances share it.
     */
    private static  Handler handler = new Handler();
    /**
     * Both sheet choices ask for this same pair of permissions. Only the request code, 1 for album
     * and 2 for camera, tells them apart later.
     */
    private String[] permission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This list goes to GalleryPick as the already-selected paths, and this class never adds to
     * it.
     */
    private List<String> path = new ArrayList<>();

    private DialogHelper dialogHelper;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.user_personalmessage_activity;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        // The helper is created once per instance and reused, so initData can remove the same
        // loading dialog.
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(this);
        }
        dialogHelper.showLoadingDialog(true);
        // The loading dialog is removed after a fixed 1000 ms delay whether or not data has
        // arrived, and the offline toast appears only if there is no network at that moment.
        // initData also removes the dialog if the data comes back sooner.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                dialogHelper.removeLoadingDialog();
                if (!isNetworkConnected()) {
                    ToastUtil.toastCenterGravity(UserInfoActivity.this, "您没有网！", Toast.LENGTH_SHORT);
                }
            }
        }, 1000);

        // From here on until onDestroy, every UserInfoEvent this screen receives triggers a
        // reload.
        EventBus.getDefault().register(this);
        setTitle();
        // The first load. Later reloads come from onMessageEvent and updateUserAvatarSuccess.
        mPresenter.getUserInfo();
        ivBack.setOnClickListener(this);
        userImgSelector.setOnClickListener(this);
        userNick.setOnClickListener(this);
        userSex.setOnClickListener(this);

    }


    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void setTitle() {
        txtTitle.setText("个人信息");
    }

    /**
     * Fills the screen from a loaded profile and sets the auth row's click behaviour to match the
     * verification status.
     */
    @Override
    public void initData(UserInfo userInfo) {
        dialogHelper.removeLoadingDialog();
        // A null avatar leaves whatever image userImg already shows.
        if (userInfo.avatar != null) {
            Glide.with(this).load(userInfo.avatar).into(userImg);
        }
        petName.setText(userInfo.userName);
        // Any gender other than 0 is shown as 女, so a value of 2 also shows 女.
        if (userInfo.gender == 0) {
            sex.setText("男");
        } else {
            sex.setText("女");
        }
        // Status 0 makes the row open certification through onClick, while 1 and 3 swap in
        // listeners that only toast. Any other status, for example 2, leaves both the text and the
        // listener as they were.
        if (userInfo.authStatus == 0) {
            authContentTv.setText("立即认证");
            authLayout.setOnClickListener(this);
        } else if (userInfo.authStatus == 1) {
            authContentTv.setText("已认证");
            authLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.toastCenterGravity(UserInfoActivity.this, "您已认证成功！", Toast.LENGTH_SHORT);
                }
            });
        } else if (userInfo.authStatus == 3) {
            authContentTv.setText("已提交认证");

            authLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.toastCenterGravity(UserInfoActivity.this, "已提交认证，正在审核中！", Toast.LENGTH_SHORT);
                }
            });
        }
    }


    /**
     * The new thread's only work is to post showSelectMenu to the shared handler, and the sheet is
     * built on that handler's thread.
     */
    @Override
    public void onClickSelectImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSelectMenu();
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a new bottom sheet on each call. The album and camera buttons start the permission
     * request and then dismiss the sheet, and cancel only dismisses it.
     */
    @Override
    public void showSelectMenu() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.user_img_selector, null);
        choosePhoto = inflate.findViewById(R.id.choosePhoto);
        takePhoto = inflate.findViewById(R.id.takePhoto);
        cancel = inflate.findViewById(R.id.cancel);
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission(permission, 1);
                dialog.dismiss();
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission(permission, 2);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        // The sheet sits at the bottom, centred horizontally, lifted 20 px by lp.y.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        //设置Dialog从窗体底部弹出
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗体的属性
        lp.y = 20;
        //设置窗体底部距离
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        // The sheet is 20 px narrower than the display, so a 1080 px wide screen gives a 1060 px
        // sheet.
        lp.width = width - 20;
        /*将属性设置给窗体*/
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    public void modifyUserName() {
        // The name on screen is passed along so the edit screen can start from it.
        startActivity(new Intent(this, ModifyUserNameActivity.class).putExtra(TagUtil.PARAM_USERNAME, petName.getText().toString()));
    }

    @Override
    public void modifySex() {
        // "flag" marks the sex now on screen: 1 for 男, 2 for 女.
        startActivity(new Intent(this, ModifyUserSexActivty.class).putExtra("flag", sex.getText().toString().equals("男") ? 1 : 2));
    }

    /**
     * Only reached while authStatus was 0, because the other statuses replace the auth row's
     * listener.
     */
    @Override
    public void authentication() {
        startActivity(new Intent(this, PersonalCertificationActivity.class));
    }

    /**
     * The screen is refreshed by reloading the whole profile through getUserInfo and initData, not
     * by loading the url argument directly.
     */
    @Override
    public void updateUserAvatarSuccess(String url) {
        ToastUtil.toastCenterGravity(this, "头像修改成功！", Toast.LENGTH_SHORT);
        mPresenter.getUserInfo();
    }

    /**
     * Request code 1 opens the album with camera entry hidden and disabled, and code 2 opens the
     * camera directly. Both crop, both share iHandlerCallBack and path, and any other code does
     * nothing.
     */
    @Override
    public void permissionSuccess(int requestCode) {
        if (requestCode == 1) {
            GalleryConfig galleryConfig = new GalleryConfig.Builder()
                    .imageLoader(new ImageLoadManager())    // ImageLoader 加载框架（必填）
                    .iHandlerCallBack(iHandlerCallBack)     // 监听接口（必填）
                    .provider("com.torlaza.cn.fileprovider")   // provider(必填)
                    .pathList(path)                         // 记录已选的图片
                    .crop(true)
                    .isOpenCamera(false)                    // 是否开启相机
                    .isShowCamera(false)                    // 是否显示相机按钮
                    .build();
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
        } else if (requestCode == 2) {
            GalleryConfig galleryConfig = new GalleryConfig.Builder()
                    .imageLoader(new ImageLoadManager())    // ImageLoader 加载框架（必填）
                    .iHandlerCallBack(iHandlerCallBack)     // 监听接口（必填）
                    .provider("com.torlaza.cn.fileprovider")   // provider(必填)
                    .pathList(path)                         // 记录已选的图片
                    .crop(true)
                    .isOpenCamera(true)                    // 是否开启相机
                    .build();
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
        }

    }

    @Override
    protected void onDestroy() {
        // A screen that is gone no longer reloads, nor loads images into a destroyed activity.
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Both USERINFO and USERAUTH messages reload the profile, and
     * other BaseEvent types or messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
        if (baseEvent instanceof UserInfoEvent) {
            // equals is called on the event's message, so a UserInfoEvent with a null message
            // throws here.
            if (((UserInfoEvent) baseEvent).message.equals(UserInfoEvent.USERINFO)) {
                mPresenter.getUserInfo();
            } else if (((UserInfoEvent) baseEvent).message.equals(UserInfoEvent.USERAUTH)) {
                mPresenter.getUserInfo();
            }
        }
    }

    /**
     * Only onSuccess acts. Cancel, error, start and finish leave the screen unchanged.
     */
    private IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Each returned path starts its own upload, so several photos mean several uploads,
            // and every success triggers another profile reload.
            for (String photo : photoList) {
                Log.i("图片地址", photo);
                mPresenter.modifyAvatar(photo);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }
    };

    /**
     * Routes view taps to the contract methods, so the screen logic stays in those methods rather
     * than in the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onClickBack();
                break;
            case R.id.userImg_selector:
                onClickSelectImage();
                break;
            case R.id.user_nick:
                modifyUserName();
                break;
            case R.id.user_sex:
                modifySex();
                break;
            case R.id.auth_layout:
                authentication();
                break;
        }
    }
}
