/*
 * Binds a phone number to the account in two steps: request an sms code for the typed number, then
 * submit the number with that code. Both steps start in onViewClicked, which checks the number
 * with PhoneNumUtil before any request is made. sendCode and checkCode each make one request off
 * the main thread and handle the answer on it. A successful send disables the send label and
 * starts the shared countdown, whose finish enables it again. A successful check saves the number
 * in GlobalInfoPreference and closes the screen after a short delay.
 */
package com.torlaza.cn.app.me.setting.security;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.PhoneNumUtil;
import com.torlaza.cn.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机
 * The number is verified with an sms code (sms, verify/code), as in registering, and is then
 * stored as the account's phone. There is no bind request on the server.
 */
public class UserAccountBindPhoneActivity extends BaseActivity {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.et_yanzheng)
    EditText etYanzheng;
    @BindView(R.id.txt_msg)
    TextView txtMsg;
    @BindView(R.id.txt_next)
    TextView txtNext;

    /**
     * 60 s before a new code can be requested.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 truncates to whole seconds, so 59800 ms reads as
            // "59s后重新发送".
            txtMsg.setText(millisUntilFinished / 1000 + "s后重新发送");
        }

        @Override
        public void onFinish() {
            txtMsg.setText("获取验证码");
            // Re-enables the label that sendCode disabled, so a new code can be requested.
            txtMsg.setEnabled(true);
        }
    };

    @Override
    protected int setLayoutResouceId() {
        return R.layout.user_account_bind_phone;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        txtTitle.setText("绑定手机");
        // The stored theme colour tints both the send label and the next button.
        int color = Color.parseColor(GlobalInfoPreference.getInstance().getColor());
        txtMsg.setTextColor(color);
        // mutate() gives this button its own drawable state, so recolouring it does not change
        // other views that share the background resource. The cast needs the layout background to
        // be a shape drawable.
        GradientDrawable drawable = (GradientDrawable) txtNext.getBackground().mutate();
        drawable.setColor(color);
        drawable.setCornerRadius(8);
    }

    @OnClick({R.id.iv_back, R.id.txt_msg, R.id.txt_next})
    public void onViewClicked(View view) {
        // The number is read once for every case; the back case does not use it.
        String mobile = etNum.getText().toString();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.txt_msg:
                // The same format check guards both requests, so no request is sent with a number
                // that PhoneNumUtil rejects.
                if (PhoneNumUtil.isMobileNO(mobile)) {
                    sendCode(mobile);
                } else {
                    ToastUtil.toastCenterGravity(this, "手机号码不正确！", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.txt_next:
                if (!PhoneNumUtil.isMobileNO(mobile)) {
                    ToastUtil.toastCenterGravity(this, "手机号码不正确！", Toast.LENGTH_SHORT);
                } else if (etYanzheng.getText().toString().equals("")) {
                    ToastUtil.toastCenterGravity(this, "请输入验证码", Toast.LENGTH_SHORT);
                } else {
                    checkCode(mobile, etYanzheng.getText().toString());
                }
                break;
        }
    }

    /**
     * The countdown starts only after the server accepted the send request.
     */
    private void sendCode(String mobile) {
        // The request runs on the io scheduler and the answer comes back on the main thread,
        // because onSuccess touches views.
        RetrofitFactory.getInstance().sendCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>(this) {
                    @Override
                    public void onSuccess(NoneResponse data) {
                        // No resending while the countdown runs.
                        txtMsg.setEnabled(false);
                        // The countdown starts only after the server accepted the request, so a
                        // failed send leaves the label enabled for a retry.
                        countDownTimer.start();
                    }
                });
    }

    /**
     * A code the server accepts binds the number: it is stored as the phone of this account.
     */
    private void checkCode(final String mobile, String code) {
        RetrofitFactory.getInstance().checkCode(mobile, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>(this) {
                    @Override
                    public void onSuccess(NoneResponse data) {
                        // mobile is final so this inner observer can capture it; the saved phone
                        // is the number that passed the check.
                        GlobalInfoPreference.getInstance().setPhone(mobile);
                        ToastUtil.toastCenterGravity(UserAccountBindPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT);
                        // The 800 ms delay keeps the success toast on screen before the activity
                        // closes. Timer runs the task on its own background thread.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 800);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before super.onDestroy, so no later tick or finish writes to
        // the label of a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
