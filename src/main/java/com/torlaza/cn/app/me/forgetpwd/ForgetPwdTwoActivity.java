/*
 * Second step of password reset: it sends a verification code to the mobile number passed in the
 * intent and lets the user submit the code typed into etYanzheng. An Observable that emits the
 * field's current length feeds a Consumer that colours and enables txtNext when the length is
 * above zero, and greys it out and drops its listener otherwise. When the presenter reports that
 * the code was sent, sendCode() starts a background thread that counts from 59 down to 0, one step
 * per second. Each value is posted through handler to the main thread, where txtMsg shows the
 * countdown and, at zero, becomes a resend link. stopThread, set in onDestroy and onClickNext,
 * ends both the loop and the pending UI updates. A successful check reaches onClickNext, which
 * forwards the mobile number to ForgetPwdThreeActivity and closes this screen.
 */
package com.torlaza.cn.app.me.forgetpwd;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.utils.EditTextUtil;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * 展示忘记密码的功能界面
 */
public class ForgetPwdTwoActivity extends BaseActivity implements ForgetPwdTwoContract.View {
    /**
     * Attached in createPresenter; initView calls intiData, which calls back into view.setTitle,
     * so the presenter must be attached before initView runs or its view is null.
     */
    ForgetPwdTwoPresenter mPresenter = new ForgetPwdTwoPresenter();
    @BindView(R.id.textView1)
    TextView textView1;
    @BindView(R.id.et_yanzheng)
    EditText etYanzheng;
    @BindView(R.id.iv_yanzhengDelete)
    ImageView ivYanzhengDelete;
    @BindView(R.id.txt_msg)
    TextView txtMsg;
    @BindView(R.id.txt_next)
    TextView txtNext;
    /**
     * Each subscription to this observable with consumer re-evaluates the next button from the
     * field's current length; onClickCodeDelete relies on this after clearing the field.
     */
    private Observable<Integer> observable;
    private Consumer<Integer> consumer;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity, and posted runnables run there.
     */
    private Handler handler = new Handler();
    /**
     * Shared by the UI thread and the countdown thread; once true, the loop exits at its next
     * check and already-posted updates skip all UI changes.
     */
    boolean stopThread = false;
    /**
     * Latest countdown value written by the worker thread; posted runnables read it when they run,
     * not when they were posted.
     */
    private int finalI = 0;
    /**
     * Read from the intent in initView and reused for the first send, resends, the code check and
     * the next screen.
     */
    private String mobile = "";
    @Override
    protected int setLayoutResouceId() {
        return R.layout.back_pwd2;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        mPresenter.intiData(this);
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        textView1.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        txtMsg.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        mobile = getIntent().getStringExtra(TagUtil.PARAM_MOIBLE);
        Log.i("手机号",mobile);
        // The first code is requested as soon as the screen opens; the countdown only starts when
        // the presenter's success callback calls sendCode() on this view.
        mPresenter.sendCode(mobile);
        observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                // Emits exactly one value per subscription (the current text length) and never
                // completes.
                observableEmitter.onNext(etYanzheng.getText().length());
            }
        });
        consumer = new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // For example, typing "123" gives 3, so the button is coloured and clickable; an
                // empty field gives 0, so it turns grey and ignores clicks.
                if (integer > 0) {
                    // mutate() keeps the colour change from spreading to other views that share
                    // this drawable's state; the cast requires the current background, including
                    // bg_btn_grey after a reset, to be a GradientDrawable.
                    GradientDrawable drawable = (GradientDrawable) txtNext.getBackground().mutate();
                    drawable.setColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
                    drawable.setCornerRadius(8);
                    // A new listener replaces the old one on every positive emission; it reads the
                    // field's text at click time, not at emission time.
                    txtNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPresenter.checkCode(mobile,etYanzheng.getText().toString());
                        }
                    });
                } else {
                    txtNext.setBackground(getResources().getDrawable(R.drawable.bg_btn_grey));
                    txtNext.setOnClickListener(null);
                }
            }
        };
        // The field, its delete icon and the observable/consumer pair are handed to
        // EditTextUtil.setButtonColor together.
        EditTextUtil.setButtonColor(etYanzheng, ivYanzhengDelete, observable, consumer);
    }

    /**
     * Clicks are routed through the presenter as flag strings that must match the cases in
     * ForgetPwdTwoPresenter.onClick.
     */
    @OnClick({R.id.iv_back, R.id.iv_yanzhengDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                mPresenter.onClick("back");
                break;
            case R.id.iv_yanzhengDelete:
                mPresenter.onClick("deleteCode");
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
    public void onClickCodeDelete() {
        etYanzheng.setText("");
        // Re-subscribing after clearing pushes a length of 0, so the next button goes grey and
        // loses its listener.
        observable.subscribe(consumer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopThread = true;
    }

    @Override
    public void sendCode() {
        // Each call starts a new thread, so a resend click at zero starts another countdown once
        // the server confirms the new send.
        new Thread() {
            @Override
            public void run() {
                // Sixty iterations (59 down to 0); each sleeps one second before posting, so "59"
                // appears after one second and the resend link after about sixty.
                for (int i = 59; i >= 0 && !stopThread; i--) {
                    finalI = i;
                    try {
                        // An interrupt is only logged; the loop carries on with the next value.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!stopThread) {
                                // The null checks on txtMsg guard updates that arrive when the
                                // bound view is no longer available.
                                if (finalI == 0 && txtMsg != null) {
                                    txtMsg.setText("点击发送验证码");
                                    txtMsg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mPresenter.sendCode(mobile);
                                        }
                                    });
                                } else if (txtMsg != null) {
                                    txtMsg.setText(finalI + "s后重新发送");
                                    // The listener is cleared so the countdown text cannot trigger
                                    // a resend.
                                    txtMsg.setOnClickListener(null);
                                }
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onClickNext() {
        // Stops the countdown before leaving so no further updates touch this screen.
        stopThread = true;
        Intent intent = new Intent(this, ForgetPwdThreeActivity.class);
        intent.putExtra(TagUtil.PARAM_MOIBLE, mobile);
        startActivity(intent);
        finish();
    }
}
