/*
 * Final recovery screen, where the user types a new password twice. One Observable builds a fresh
 * map of both field values on each subscription. One Consumer enables Next only when both values
 * are non-empty. The pair is handed to EditTextUtil.setButtonColor for each field, so a change to
 * either field re-checks both. Next adds the phone number from the launching intent to that map
 * and sends it to the presenter. modifyPasswordSuccess then closes the screen shortly after a
 * toast.
 */
package com.torlaza.cn.app.me.forgetpwd;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.utils.EditTextUtil;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdThreeActivity extends BaseActivity implements ForgetPwdThreeContract.View {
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

    /**
     * Attached in createPresenter; initView then calls intiData, which sets the title through
     * setTitle.
     */
    ForgetPwdThreePresenter mPresenter = new ForgetPwdThreePresenter();

    private Observable<HashMap<String, String>> observable;
    private Consumer<HashMap<String, String>> consumer;
    /**
     * mobile is read once in initView from the TagUtil.PARAM_MOIBLE extra, and it is null if the
     * launching intent did not set it.
     */
    private String mobile, password, passwordAgain;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_register3;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        mPresenter.intiData();
        mobile = getIntent().getStringExtra(TagUtil.PARAM_MOIBLE);

        observable = Observable.create(new ObservableOnSubscribe<HashMap<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, String>> emitter) throws Exception {
                HashMap<String, String> hashMap = new HashMap<>();
                // The keys password and password_confirmation are the names
                // ForgetPwdThreePresenter reads back, along with mobile, which is added at click
                // time.
                hashMap.put("password", etPwd.getText().toString());
                hashMap.put("password_confirmation", etPwdAgain.getText().toString());
                emitter.onNext(hashMap);
            }
        });
        consumer = new Consumer<HashMap<String, String>>() {
            @Override
            public void accept(final HashMap<String, String> hashMap) throws Exception {
                String pwd = hashMap.get("password");
                String pwdAgain = hashMap.get("password_confirmation");
                // Both values must be non-empty: "abc" with an empty confirmation greys the button
                // and drops its listener. Matching of the two values is not checked here; both are
                // sent as typed.
                if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdAgain)) {
                    GradientDrawable drawable = (GradientDrawable) txtNext.getBackground().mutate();
                    drawable.setColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
                    drawable.setCornerRadius(8);
                    // The listener closes over the map from this emission, so it sends the values
                    // read when the consumer last ran, plus mobile added at click time.
                    txtNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hashMap.put("mobile", mobile);
                            mPresenter.forgetPassword(hashMap);
                        }
                    });
                } else {
                    txtNext.setBackground(getResources().getDrawable(R.drawable.bg_btn_grey));
                    txtNext.setOnClickListener(null);
                }
            }
        };
        EditTextUtil.setButtonColor(etPwd, ivPwdDelete, observable, consumer);
        EditTextUtil.setButtonColor(etPwdAgain, ivPwdDeleteAgain, observable, consumer);
    }

    @OnClick({R.id.iv_back, R.id.iv_pwdDelete, R.id.iv_pwdDeleteAgain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                mPresenter.onClick("back");
                break;
            case R.id.iv_pwdDelete:
                mPresenter.onClick("pwdDelete");
                break;
            case R.id.iv_pwdDeleteAgain:
                mPresenter.onClick("pwdAaginDelete");
                break;
        }
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void setTitle() {
        txtTitle.setText("找回密码");
    }

    @Override
    public void onClickPwdOneDelete() {
        etPwd.setText("");
        // Subscribing again emits a map whose first password is now empty, so the consumer greys
        // Next.
        observable.subscribe(consumer);
    }

    @Override
    public void onClickPwdAgainDelete() {
        etPwdAgain.setText("");
        // Same re-check after clearing the confirmation field: the emitted map now has an empty
        // password_confirmation.
        observable.subscribe(consumer);
    }

    @Override
    public void modifyPasswordSuccess() {
        // The presenter calls this after the server accepts the change. The screen closes after
        // 800 ms so the toast can show, and the timer's thread ends with it.
        ToastUtil.toastCenterGravity(this, "密码修改成功", Toast.LENGTH_SHORT);
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                finish();
                timer.cancel();
            }
        };
        timer.schedule(task, 800);
    }
}
