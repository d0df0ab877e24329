/*
 * Handles step one of registering. A cold Observable reads the length of the number field each
 * time it is subscribed. The consumer then either enables Next in the theme colour or turns it
 * grey with no click listener. EditTextUtil gets both together with the field and its clear icon.
 * onClickNext checks the format, and only a successful check/mobile call opens step two.
 */
package com.torlaza.cn.app.me.register;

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
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.EditTextUtil;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.PhoneNumUtil;
import com.torlaza.cn.utils.TagUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 注册手机号
 * First step of registering. The number is checked locally, then the server must confirm that it
 * is not registered yet; only then RegisterTwoActivity is started with it.
 */
public class RegisterOneActivity extends BaseActivity {

    @BindView(R.id.num1)
    TextView num1;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.iv_numDelete)
    ImageView ivNumDelete;
    @BindView(R.id.txt_next)
    TextView txtNext;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    /**
     * Cold: each subscribe reads the field again and emits once, so every subscribe re-checks the
     * button.
     */
    private Observable<Integer> observable;
    private Consumer<Integer> consumer;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_register1;
    }

    /**
     * This screen has no presenter.
     */
    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        txtTitle.setText("注册");
        final String color = GlobalInfoPreference.getInstance().getColor();
        // Step one is drawn in the theme colour. mutate() keeps the shared drawable unchanged.
        GradientDrawable sd = (GradientDrawable) num1.getBackground().mutate();
        sd.setColor(Color.parseColor(color));
        sd.setStroke(1, Color.parseColor(color));
        num1.setTextColor(getResources().getColor(R.color.white));

        // Each subscription emits the current length of the number field once.
        observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(etNum.getText().length());
            }
        });
        consumer = new Consumer<Integer>() {
            @Override
            public void accept(Integer length) throws Exception {
                // Next is active only while a number is entered.
                if (length > 0) {
                    // The drawable is mutated here too, so views that share the drawable are not
                    // recoloured.
                    GradientDrawable drawable = (GradientDrawable) txtNext.getBackground().mutate();
                    drawable.setColor(Color.parseColor(color));
                    drawable.setCornerRadius(8);
                    txtNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickNext();
                        }
                    });
                } else {
                    // The grey drawable replaces the whole background, and the enabled branch
                    // mutates it again when a number is typed.
                    txtNext.setBackground(getResources().getDrawable(R.drawable.bg_btn_grey));
                    // Removing the listener makes a tap on the grey button do nothing.
                    txtNext.setOnClickListener(null);
                }
            }
        };
        // The field, its clear icon and the button check are handed over together.
        EditTextUtil.setButtonColor(etNum, ivNumDelete, observable, consumer);
    }

    @OnClick({R.id.iv_back, R.id.iv_numDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_numDelete:
                etNum.setText("");
                // The button is checked again right away; with length 0 it turns grey.
                observable.subscribe(consumer);
                break;
        }
    }

    private void onClickNext() {
        // The number is read at tap time, not when the button was enabled.
        final String mobile = etNum.getText().toString();
        // A number that fails the format check shows a dialog, and no request is sent.
        if (!PhoneNumUtil.isMobileNO(mobile)) {
            new DialogHelper(this).tipDialog("手机号码不正确！");
            return;
        }
        // check/mobile succeeds only for a number the server does not know yet.
        RetrofitFactory.getInstance().checkMobile(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoneResponse>(this) {
                    @Override
                    public void onSuccess(NoneResponse data) {
                        startActivity(new Intent(RegisterOneActivity.this, RegisterTwoActivity.class)
                                .putExtra(TagUtil.PARAM_MOIBLE, mobile));
                        // This screen closes, so going back from step two does not return here.
                        finish();
                    }
                });
    }
}
