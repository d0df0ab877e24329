/*
 * First step of password recovery: the user enters a phone number, and Next works only while the
 * field holds text. A one-shot Observable reads the field's length, and a Consumer recolors Next
 * and sets or clears its listener. Both go to EditTextUtil.setButtonColor, and the delete icon
 * runs them again after clearing the field. Next goes through the presenter to onClickNext, which
 * checks the number locally and asks the server whether it is registered. On success, the second
 * step opens with the number.
 */
package com.torlaza.cn.app.me.forgetpwd;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.EditTextUtil;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.PhoneNumUtil;
import com.torlaza.cn.utils.TagUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class ForgetPwdOneActivity extends BaseActivity implements ForgetPwdOneContract.View {


    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.iv_numDelete)
    ImageView ivNumDelete;
    @BindView(R.id.txt_next)
    TextView txtNext;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    /**
     * Holds no state: each subscription emits the field's current length once, so subscribing
     * again re-evaluates the button.
     */
    private Observable<Integer> observable;
    private Consumer<Integer> consumer;

    ForgetPwdOnePresenter mPresenter = new ForgetPwdOnePresenter();

    @Override
    protected int setLayoutResouceId() {
        return R.layout.back_pwd1;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {

        mPresenter.intiData();

        observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(etNum.getText().length());
            }
        });
        consumer = new Consumer<Integer>() {
            @Override
            public void accept(Integer length) throws Exception {
                // A length of 0 greys the button and removes its listener, so an empty field
                // cannot start the registration check.
                if (length > 0) {
                    // mutate() gives this view its own drawable copy, so the color change does not
                    // reach other views sharing the same background resource. The corner radius of
                    // 8 is in pixels.
                    GradientDrawable drawable = (GradientDrawable) txtNext.getBackground().mutate();
                    drawable.setColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
                    drawable.setCornerRadius(8);
                    txtNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPresenter.onClick("next");
                        }
                    });
                } else {
                    txtNext.setBackground(getResources().getDrawable(R.drawable.bg_btn_grey));
                    txtNext.setOnClickListener(null);
                }
            }
        };

        EditTextUtil.setButtonColor(etNum, ivNumDelete, observable, consumer);
    }

    @OnClick({R.id.iv_back, R.id.iv_numDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                mPresenter.onClick("back");
                break;
            case R.id.iv_numDelete:
                mPresenter.onClick("deletePhone");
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
    public void onClickPhoneDelete() {
        // After clearing, subscribing again makes the observable emit 0, so the consumer greys
        // Next and drops its listener.
        etNum.setText("");
        observable.subscribe(consumer);
    }

    @Override
    public void onClickNext() {
        // The local format check runs first, so a malformed number gets a tip dialog and no
        // request is made.
        boolean isPhone = PhoneNumUtil.isMobileNO(etNum.getText().toString());
        if (isPhone) {
            mPresenter.getIsRegister(etNum.getText().toString());
        } else {
            new DialogHelper(this).tipDialog("手机号码不正确！");
        }
    }

    @Override
    public void nextSuccess() {
        // The number goes under TagUtil.PARAM_MOIBLE. finish() removes this step from the back
        // stack, so Back from the next screen skips it.
        startActivity(new Intent(this, ForgetPwdTwoActivity.class).putExtra(TagUtil.PARAM_MOIBLE, etNum.getText().toString()));
        finish();
    }
}
