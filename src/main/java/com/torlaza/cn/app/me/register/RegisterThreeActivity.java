/*
 * Handles the final step of registering. One cold Observable reads both password fields into a map
 * with the keys "password" and "password_confirmation". One consumer enables the button only when
 * both values are non-empty. Both fields share that pair through EditTextUtil, so a change in
 * either one checks both. register sends the number from the intent with the two values the server
 * compares. On success, a toast shows and the screen closes 800 ms later.
 */
package com.torlaza.cn.app.me.register;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.utils.EditTextUtil;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册设置密码
 * Last step of registering. It takes the password twice and registers the number verified in
 * RegisterTwoActivity, then closes, which leaves the login screen in front.
 */
public class RegisterThreeActivity extends BaseActivity {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_pwdDelete)
    ImageView ivPwdDelete;
    @BindView(R.id.cb_visiable)
    CheckBox cbVisiable;
    @BindView(R.id.et_pwd_again)
    EditText etPwdAgain;
    @BindView(R.id.iv_pwdDeleteAgain)
    ImageView ivPwdDeleteAgain;
    @BindView(R.id.cb_visiable_again)
    CheckBox cbVisiableAgain;
    @BindView(R.id.txt_next)
    TextView txtNext;

    private Observable<HashMap<String, String>> observable;
    private Consumer<HashMap<String, String>> consumer;
    private String mobile;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_register3;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        txtTitle.setText("注册");
        // The number comes from the intent extra under TagUtil.PARAM_MOIBLE and is read once.
        mobile = getIntent().getStringExtra(TagUtil.PARAM_MOIBLE);
        // Each checkbox controls only the field it is paired with.
        showPassword(cbVisiable, etPwd);
        showPassword(cbVisiableAgain, etPwdAgain);

        observable = Observable.create(new ObservableOnSubscribe<HashMap<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, String>> emitter) throws Exception {
                // A new map is built for each subscribe, so each emission carries the field values
                // of that moment.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("password", etPwd.getText().toString());
                hashMap.put("password_confirmation", etPwdAgain.getText().toString());
                emitter.onNext(hashMap);
            }
        });
        consumer = new Consumer<HashMap<String, String>>() {
            @Override
            public void accept(final HashMap<String, String> hashMap) throws Exception {
                // The button is enabled only when both fields are non-empty; the server compares
                // the two values.
                if (!TextUtils.isEmpty(hashMap.get("password")) && !TextUtils.isEmpty(hashMap.get("password_confirmation"))) {
                    GradientDrawable drawable = (GradientDrawable) txtNext.getBackground().mutate();
                    drawable.setColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
                    drawable.setCornerRadius(8);
                    txtNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener uses the map from the emission that set it, not the
                            // current field text.
                            register(hashMap.get("password"), hashMap.get("password_confirmation"));
                        }
                    });
                } else {
                    // The button goes grey as soon as either field is empty.
                    txtNext.setBackground(getResources().getDrawable(R.drawable.bg_btn_grey));
                    txtNext.setOnClickListener(null);
                }
            }
        };
        EditTextUtil.setButtonColor(etPwd, ivPwdDelete, observable, consumer);
        // Both fields share the same observable and consumer, so editing one checks both values
        // again.
        EditTextUtil.setButtonColor(etPwdAgain, ivPwdDeleteAgain, observable, consumer);
    }

    /**
     * The checkbox shows the password in clear text while it is checked.
     */
    private void showPassword(CheckBox checkBox, final EditText editText) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Switching the transformation puts the cursor back at the end of the text.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_pwdDelete, R.id.iv_pwdDeleteAgain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_pwdDelete:
                etPwd.setText("");
                // After a field is cleared, the button is checked again at once, so it turns grey.
                observable.subscribe(consumer);
                break;
            case R.id.iv_pwdDeleteAgain:
                etPwdAgain.setText("");
                observable.subscribe(consumer);
                break;
        }
    }

    private void register(String password, String passwordAgain) {
        // The number is sent with both passwords. A mismatch is caught by the server, not here.
        RetrofitFactory.getInstance().register(mobile, password, passwordAgain)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>(this) {
                    @Override
                    public void onSuccess(NoneResponse data) {
                        // Closes after 800 ms so the toast can show; the login screen is below.
                        ToastUtil.toastCenterGravity(RegisterThreeActivity.this, "注册成功", Toast.LENGTH_SHORT);
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // This runs 800 ms after success, once the toast has had time to
                                // show.
                                finish();
                            }
                        }, 800);
                    }
                });
    }
}
