/*
 * Login screen. It pre-fills the last stored phone, toggles password visibility with a checkbox,
 * and enables the login button only when both fields have text. Button state comes from an
 * Observable that emits a map of both EditTexts, read by a Consumer. A login click stores the
 * phone and calls the presenter's getToken. The QQ and WEIXIN buttons ask UMShareAPI for platform
 * info, and authInfoListener passes the returned uid, name and icon URL to getThridLogin. Other
 * clicks go to the presenter as flag strings and come back as View callbacks. onActivityResult
 * forwards results to UMShareAPI so that authorizations can complete.
 */
package com.torlaza.cn.app.me.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.app.me.forgetpwd.ForgetPwdOneActivity;
import com.torlaza.cn.app.me.register.RegisterOneActivity;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.eventbus.UserInfoEvent;
import com.torlaza.cn.model.me.UserInfo;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.EditTextUtil;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.View {
    /**
     * Attached in createPresenter; getUserInfo and getThridLogin later cast this activity to
     * Context through the attached view.
     */
    LoginPresenter mPresenter = new LoginPresenter();
    @BindView(R.id.cb_visiable)
    CheckBox cbVisiable;
    @BindView(R.id.userName)
    EditText userName;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.txt_login)
    TextView txtLogin;
    @BindView(R.id.weixin)
    LinearLayout weixin;
    @BindView(R.id.QQ)
    LinearLayout QQ;
    @BindView(R.id.userNameDelete)
    ImageView userNameDelete;
    @BindView(R.id.passwordDelete)
    ImageView passwordDelete;
    /**
     * Each subscription emits a fresh map of the two fields keyed "userName" and "password"; the
     * consumer looks them up by those exact keys, so a mismatch would give null and throw.
     */
    private Observable<HashMap<String, EditText>> observable;
    private Consumer<HashMap<String, EditText>> consumer;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.user_login;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }



    @Override
    protected void initView() {
        // Restores the phone saved by the last login click, or by third-party login, which saves
        // an empty one.
        userName.setText(GlobalInfoPreference.getInstance().getPhone());
        userName.setSelection(userName.getText().length());//将光标移至文字末尾
        // Places the cursor at the end of whatever text the field holds.
        password.setSelection(password.getText().length());
        cbVisiable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Plain text is shown only if the field already has text; checking the box on
                    // an empty field leaves the current transformation as it is.
                    if (password.getText().length() > 0) {
                        password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // Changing the transformation is followed by moving the cursor back to the
                        // end of the text.
                        password.setSelection(password.getText().toString().length());
                    }
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setSelection(password.getText().toString().length());
                }
            }
        });
        observable = Observable.create(new ObservableOnSubscribe<HashMap<String, EditText>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, EditText>> observableEmitter) throws Exception {
                HashMap<String, EditText> hashMap = new HashMap<>();
                hashMap.put("userName", userName);
                hashMap.put("password", password);
                observableEmitter.onNext(hashMap);
            }
        });
        consumer = new Consumer<HashMap<String, EditText>>() {
            @Override
            public void accept(HashMap<String, EditText> fields) throws Exception {
                String user = fields.get("userName").getText().toString();
                String pwd = fields.get("password").getText().toString();
                // Both fields must be non-empty: user "1380000" with an empty password gives the
                // grey, unclickable button.
                if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {
                    // mutate() keeps the colour change local to this button; the cast requires the
                    // current background, including bg_btn_grey, to be a GradientDrawable.
                    GradientDrawable drawable = (GradientDrawable) txtLogin.getBackground().mutate();
                    drawable.setColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
                    drawable.setCornerRadius(8);
                    txtLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The phone is saved before the token request, so it is kept even when
                            // the login fails.
                            GlobalInfoPreference.getInstance().setPhone(userName.getText().toString());
                            mPresenter.getToken(userName.getText().toString(),password.getText().toString());
                        }
                    });

                } else {
                    txtLogin.setBackground(getResources().getDrawable(R.drawable.bg_btn_grey));
                    txtLogin.setOnClickListener(null);
                }
            }
        };
        // Both fields share one observable/consumer pair, so a change in either field re-checks
        // both.
        EditTextUtil.setButtonColor(userName, userNameDelete, observable, consumer);
        EditTextUtil.setButtonColor(password, passwordDelete, observable, consumer);
    }

    @Override
    public void onClickSkip() {
        finish();
    }

    @Override
    public void onClickDeleteUserName() {
        userName.setText("");
        // Re-subscribing after clearing re-evaluates the button, which turns grey because a field
        // is now empty.
        observable.subscribe(consumer);
    }

    @Override
    public void onClickDeletePassword() {
        password.setText("");
        observable.subscribe(consumer);
    }

    @Override
    public void onClickRegister() {
        startActivity(new Intent(this, RegisterOneActivity.class));
    }

    @Override
    public void onClickForgetPwd() {
        startActivity(new Intent(this, ForgetPwdOneActivity.class));
    }

    @Override
    public void finishLogin() {
        finish();
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        // Only the LOGIN event type is posted; the userInfo argument is not included in the event.
        EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.LOGIN));
    }

    @Override
    public void tip(String s) {
        new DialogHelper(this).tipDialog(s);
    }

    /**
     * QQ and WEIXIN are handled here directly; the other flags must match the cases in
     * LoginPresenter.onClick.
     */
    @OnClick({R.id.QQ, R.id.weixin, R.id.txt_skip, R.id.userNameDelete, R.id.txt_forgetpwd, R.id.txt_register, R.id.passwordDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.QQ:
                // The result arrives in authInfoListener.
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authInfoListener);
                break;
            case R.id.weixin:
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authInfoListener);
                break;
            case R.id.txt_skip:
                mPresenter.onClick("skip");
                break;
            case R.id.userNameDelete:
                mPresenter.onClick("usernameDelete");
                break;
            case R.id.txt_forgetpwd:
                mPresenter.onClick("forgetpwd");
                break;
            case R.id.txt_register:
                mPresenter.onClick("register");
                break;
            case R.id.passwordDelete:
                mPresenter.onClick("passwordDelete");
                break;
        }
    }

    /**
     * Receives the UMShareAPI authorization results for both the QQ and WEIXIN buttons.
     */
    UMAuthListener authInfoListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null data map is ignored without any message.
            if (data != null){
                if (platform == SHARE_MEDIA.QQ){
                    // Values are read by the keys "uid", "name" and "iconurl"; a missing key
                    // passes null through to the presenter.
                    mPresenter.getThridLogin(data.get("uid"),data.get("name"),data.get("iconurl"),"1");
                }else if (platform == SHARE_MEDIA.WEIXIN){
                    // 微信回调
                    mPresenter.getThridLogin(data.get("uid"),data.get("name"),data.get("iconurl"),"1");
                }
            }

        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Shows the throwable's message after the failure prefix.
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI finish authorizations that return through an
        // activity result and call authInfoListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
