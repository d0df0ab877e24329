/*
 * Second step of registration: sends a verification code to the mobile number passed in the
 * intent, runs a 60-second resend countdown, and lets the user submit the code they typed. The
 * presenter does the network calls. It calls back sendCode() to start the countdown and
 * onClickNext() to move on to RegisterThreeActivity. The Next button is active only while the code
 * field is not empty.
 */
package com.torlaza.cn.app.me.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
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
 * 注册验证码
 */

public class RegisterTwoActivity extends BaseActivity implements RegisterTwoContract.View {


    @BindView(R.id.num1)
    TextView num1;
    @BindView(R.id.num2)
    TextView num2;
    @BindView(R.id.num3)
    TextView num3;
    @BindView(R.id.et_yanzheng)
    EditText etYanzheng;
    @BindView(R.id.iv_yanzhengDelete)
    ImageView ivYanzhengDelete;
    @BindView(R.id.txt_msg)
    TextView txtMsg;
    @BindView(R.id.txt_next)
    TextView txtNext;
    RegisterTwoPresenter mPresenter = new RegisterTwoPresenter();
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.line1)
    View line1;

    /**
     * Seconds left before the code can be resent; the handler counts it down and sets it back to
     * 60 when it reaches 0.
     */
    int syTime = 60;

    /**
     * Countdown driver: each what=1 message shows the remaining seconds and posts itself again one
     * second later. Starting at 60, the label shows 60, 59 … 1. On the next message syTime is 0,
     * so the label becomes a resend link and the chain stops, about 60 seconds in all.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (syTime == 0) {
                        txtMsg.setText("点击发送验证码");
                        handler.removeMessages(1);
                        // 重置倒计时，供重新发送后使用
                        syTime = 60;
                        // The resend link only asks the presenter to send; the countdown restarts
                        // only when that request succeeds and the presenter calls sendCode().
                        txtMsg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.sendCode(mobile);
                            }
                        });
                        break;
                    }
                    // Once the views are unbound txtMsg is null, so pending ticks are dropped and
                    // the method returns without reaching super.
                    if (txtMsg == null && handler != null) {
                        handler.removeMessages(1);
                    }
                    if (txtMsg != null) {
                        txtMsg.setText(syTime + "s后重新发送");
                        syTime--;
                        handler.sendEmptyMessageDelayed(1, 1000);
                        // While counting, the label has no click listener, so the code cannot be
                        // resent early.
                        txtMsg.setOnClickListener(null);
                        break;
                    }
                    return;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Observable<Integer> observable;
    private Consumer<Integer> consumer;
    boolean stopThread = false;
    private String color;
    private int finalI = 0;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        // Theme colour string from preferences; Color.parseColor throws IllegalArgumentException
        // if it is not a valid colour.
        color = GlobalInfoPreference.getInstance().getColor();
        // Steps one and two are drawn in the theme colour to mark progress. mutate() keeps the shared
        // drawables unchanged.
        GradientDrawable sd = (GradientDrawable) num1.getBackground().mutate();
        sd.setColor(Color.parseColor(color));
        sd.setStroke(1, Color.parseColor(color));
        num1.setTextColor(getResources().getColor(R.color.white));
        GradientDrawable sd2 = (GradientDrawable) num2.getBackground().mutate();
        sd2.setColor(Color.parseColor(color));
        sd2.setStroke(1, Color.parseColor(color));
        num2.setTextColor(getResources().getColor(R.color.white));
        line1.setBackgroundColor(Color.parseColor(color));
        txtMsg.setTextColor(Color.parseColor(color));
        mPresenter.intiData(this);
        mobile = getIntent().getStringExtra(TagUtil.PARAM_MOIBLE);
        // The code is requested as soon as the screen opens, so mobile must be read from the
        // intent first.
        mPresenter.sendCode(mobile);
        // Each subscription emits the current length of the entered code once; the consumer sets
        // the Next button state from that number.
        observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                e.onNext(etYanzheng.getText().length());
            }
        });
        consumer = new Consumer<Integer>() {
            @Override
            public void accept(Integer s) throws Exception {
                // Any non-empty input turns Next to the theme colour and makes a click send the
                // mobile number and code to the presenter for checking; empty input greys it out
                // and removes the listener.
                if (s > 0) {
                    GradientDrawable gd = (GradientDrawable) txtNext.getBackground().mutate();
                    gd.setColor(Color.parseColor(color));
                    gd.setCornerRadius(8);
                    txtNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.checkCode(mobile, etYanzheng.getText().toString());
                        }
                    });
                } else {
                    txtNext.setBackground(getResources().getDrawable(R.drawable.bg_btn_grey));
                    txtNext.setOnClickListener(null);
                }
            }
        };
        EditTextUtil.setButtonColor(etYanzheng, ivYanzhengDelete, observable, consumer);
    }

    /**
     * Replaced in initView by the intent extra, which is null if that extra is missing.
     */
    private String mobile = "";

    /**
     * Clicks go through the presenter, which calls back onClickBack() or onClickCodeDelete().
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
        txtTitle.setText("注册");
    }

    @Override
    public void onClickCodeDelete() {
        etYanzheng.setText("");
        // Subscribing again re-runs the length check, so with the field now empty Next goes grey
        // and loses its listener.
        observable.subscribe(consumer);
    }

    @Override
    public void sendCode() {
        // Called by the presenter after the code was sent; the first tick shows the full 60
        // seconds.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClickNext() {
        // The countdown is stopped before leaving so no further ticks update this screen.
        handler.removeMessages(1);
        txtMsg.setText("点击发送验证码");
        Intent intent = new Intent(this, RegisterThreeActivity.class);
        // The mobile number goes on to the third step under the same key.
        intent.putExtra(TagUtil.PARAM_MOIBLE, mobile);
        startActivity(intent);
        finish();
    }
}
