/*
 * Collects a name, an ID card number and two photos, checks that all four are present, and hands
 * them to the presenter for upload. Tapping either image slot requests camera and storage
 * permission with request code 1 or 2. permissionSuccess then opens the gallery picker with the
 * callback for that slot. The callback stores the picked path in the shared hashMap under
 * "oneImage" or "twoImage" and shows the image in the slot. onClickSubmit adds "name" and "idCard"
 * to the same map and calls submitAuthInfo. The presenter answers through submitSuccess, which
 * posts a user-auth event and closes the screen two seconds later.
 */
package com.torlaza.cn.app.me.userinfo.auth;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.eventbus.UserInfoEvent;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.ToastUtil;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PersonalCertificationActivity extends BaseActivity implements PersonalCertificationContract.View {

    /**
     * Created with the activity; createPresenter attaches this view so the presenter can call
     * submitSuccess back.
     */
    PersonalCertificationPresenter mPresenter = new PersonalCertificationPresenter();

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.add_person_card)
    ImageView addPersonCard;
    @BindView(R.id.add_card)
    ImageView addCard;
    @BindView(R.id.example)
    TextView example;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.idCardNumber_et)
    EditText idCardNumberEt;
    @BindView(R.id.submit_btn)
    TextView submitBtn;

    /**
     * Both permissions are requested before either picker opens. The request code passed with them
     * decides which slot the result fills.
     */
    private String[] permission = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Shared by both picker callbacks and onClickSubmit. "oneImage" and "twoImage" hold local
     * image paths. "name" and "idCard" are added only at submit time, and the same map instance is
     * passed to the presenter.
     */
    private HashMap<String, String> hashMap = new HashMap<>();

    @Override
    protected int setLayoutResouceId() {
        return R.layout.user_personal_certification;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        // The stored colour string must be something Color.parseColor accepts, such as "#RRGGBB",
        // or parsing throws IllegalArgumentException.
        String color = GlobalInfoPreference.getInstance().getColor();
        // The submit button's background must be a GradientDrawable, for example a shape drawable,
        // or this cast throws ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) submitBtn.getBackground();
        gradientDrawable.setColor(Color.parseColor(color));
        example.setTextColor(Color.parseColor(color));
        setTitle();
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void setTitle() {
        txtTitle.setText("认证");
    }

    @Override
    public void showExample() {
        startActivity(new Intent(this,PersonalCertificationImgExActivity.class));
    }

    @Override
    public void addFirstImage() {
        // Request code 1 makes permissionSuccess open the picker wired to iHandlerCallBackOne.
        requestPermission(permission,1);
    }

    @Override
    public void addSecondImage() {
        // Request code 2 routes the same way to iHandlerCallBackTwo and the second slot.
        requestPermission(permission,2);
    }

    /**
     * One handler for all five clickable views, dispatching by id to the matching View contract
     * methods.
     */
    @OnClick({R.id.add_card, R.id.add_person_card, R.id.example,R.id.iv_back,R.id.submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_card:
                addSecondImage();
                break;
            case R.id.add_person_card:
                addFirstImage();
                break;
            case R.id.example:
                showExample();
                break;
            case R.id.iv_back:
                onClickBack();
                break;
            case R.id.submit_btn:
                onClickSubmit();
                break;
        }
    }

    /**
     * Receives picks for the first slot; only onSuccess does anything.
     */
    private IHandlerCallBack iHandlerCallBackOne = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Each returned path overwrites "oneImage" and is loaded into addPersonCard. If
            // several paths arrive, the last one is both stored and shown.
            for (String s:photoList){
                Log.i("图片地址",s);
                hashMap.put("oneImage",s);
                Glide.with(PersonalCertificationActivity.this).load(s).into(addPersonCard);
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

    private IHandlerCallBack iHandlerCallBackTwo = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Same pattern for the second slot, writing "twoImage" and loading into addCard.
            for (String s:photoList){
                Log.i("图片地址",s);
                hashMap.put("twoImage",s);
                Glide.with(getApplicationContext()).load(s).into(addCard);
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

    @Override
    public void onClickSubmit() {
        // Checks run in order and stop at the first failure: empty name, empty ID number, missing
        // first image, missing second image. Text is not trimmed, so a value of only spaces counts
        // as filled.
        String name = nameEt.getText().toString();
        String idCard = idCardNumberEt.getText().toString();
        if(name.equals("")){
            ToastUtil.toastCenterGravity(this,"请输入真实姓名！",Toast.LENGTH_SHORT);
        }else if(idCard.equals("")){
            ToastUtil.toastCenterGravity(this,"请输入身份证号！",Toast.LENGTH_SHORT);
        }else if(hashMap.get("oneImage") == null){
            ToastUtil.toastCenterGravity(this,"请添加手持身份证照！",Toast.LENGTH_SHORT);
        }else if(hashMap.get("twoImage") == null){
            ToastUtil.toastCenterGravity(this,"请添加身份证正面！",Toast.LENGTH_SHORT);
        }else {
            // This completes the four keys that submitAuthInfo reads from the map.
            hashMap.put("name",name);
            hashMap.put("idCard",idCard);
            mPresenter.submitAuthInfo(hashMap);
        }
    }

    @Override
    public void submitSuccess() {
        // Notifies EventBus subscribers with a UserInfoEvent of type USERAUTH before the toast is
        // shown.
        EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.USERAUTH));

        ToastUtil.toastCenterGravity(this,"提交成功！",Toast.LENGTH_SHORT);
        // finish runs 2000 ms later on the Timer's own thread, which leaves the success toast on
        // screen until the activity closes.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        },2000);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        // requestCode is the value given to requestPermission; codes other than 1 and 2 do
        // nothing.
        Log.d("quanxijisj","获取权限成功="+requestCode);
        if (requestCode == 1){
            // Picker config with cropping on, thumbnails loaded through ImageLoadManager, and
            // results sent to the first-slot callback.
            GalleryConfig config = new GalleryConfig.Builder()
                    .imageLoader(new ImageLoadManager())// ImageLoader 加载框架
                    .iHandlerCallBack(iHandlerCallBackOne)// 监听接口
                    .provider("com.torlaza.cn.fileprovider")   // provider
                    .crop(true)// 开启剪裁功能
                    .build();
            // GalleryPick is a single shared instance, so setting the config here replaces any
            // callback from an earlier pick.
            GalleryPick.getInstance().setGalleryConfig(config).open(this);
        }else if (requestCode == 2){
            GalleryConfig config = new GalleryConfig.Builder()
                    .imageLoader(new ImageLoadManager())// ImageLoader 加载框架
                    .iHandlerCallBack(iHandlerCallBackTwo)// 监听接口
                    .provider("com.torlaza.cn.fileprovider")   // provider
                    .crop(true)// 开启剪裁功能
                    .build();
            // Same setup as code 1, but results go to iHandlerCallBackTwo.
            GalleryPick.getInstance().setGalleryConfig(config).open(this);
        }
    }
}
