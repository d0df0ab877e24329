/*
 * Lets the user change the password by sending the old password, the new one and its repeat to
 * RetrofitFactory's reset call together with the stored token. Each input has its own TextWatcher
 * that shows the field's clear icon while the field holds text and hides it when the field is
 * empty. Tapping a clear icon empties its field, and that change runs the watcher again and hides
 * the icon. The submit button's shape background takes the stored theme colour in initView and is
 * switched back to the line colour in onPause.
 */
package com.torlaza.cn.app.me.setting.security;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.old_password)
    EditText oldPassword;
    @BindView(R.id.old_password_delete)
    ImageView oldPasswordDelete;
    @BindView(R.id.new_password)
    EditText newPassword;
    @BindView(R.id.new_password_delete)
    ImageView newPasswordDelete;
    @BindView(R.id.new_password_again)
    EditText newPasswordAgain;
    @BindView(R.id.new_password_again_delete)
    ImageView newPasswordAgainDelete;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.user_modify_password_activity;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        txtTitle.setText("修改密码");
        // The cast needs the submit view's background to be a GradientDrawable, so a layout with
        // another background type throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) submit.getBackground();
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed, and the screen then fails to set up.
        drawable.setColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        drawable.setCornerRadius(8);
        oldPassword.addTextChangedListener(mOldPasswordWatcher);
        newPassword.addTextChangedListener(mNewPasswordWatcher);
        newPasswordAgain.addTextChangedListener(mNewPasswordAgainWatcher);
    }

    /**
     * Watches the old-password field; only onTextChanged does work, and it keys on the whole text
     * length, not on the changed range.
     */
    TextWatcher mOldPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, typing "a" into an empty field gives length 1 and shows the icon, and
            // deleting it gives length 0 and hides it again.
            if (s.length() > 0){
                oldPasswordDelete.setVisibility(View.VISIBLE);
            }else {
                oldPasswordDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Works like the old-password watcher, but for the new-password field and its clear icon.
     */
    TextWatcher mNewPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0){
                newPasswordDelete.setVisibility(View.VISIBLE);
            }else {
                newPasswordDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Works like the other two watchers, but for the repeated new password.
     */
    TextWatcher mNewPasswordAgainWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0){
                newPasswordAgainDelete.setVisibility(View.VISIBLE);
            }else {
                newPasswordAgainDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * ButterKnife binds this handler to five ids. The delete cases only empty a field, and the
     * watchers then hide the matching icon.
     */
    @OnClick({R.id.iv_back, R.id.old_password_delete, R.id.new_password_delete, R.id.new_password_again_delete, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.old_password_delete:
                oldPassword.setText("");
                break;
            case R.id.new_password_delete:
                newPassword.setText("");
                break;
            case R.id.new_password_again_delete:
                newPasswordAgain.setText("");
                break;
            case R.id.submit:
                // All three values are trimmed before sending, so "  abc1 " is sent as "abc1" and
                // a field of spaces alone is sent as an empty string.
                String oldPwd = oldPassword.getText().toString().trim();
                String newPwd = newPassword.getText().toString().trim();
                String newPwdAgain = newPasswordAgain.getText().toString().trim();
                // The request runs on the io scheduler and the observer runs on the main thread,
                // so the toast in onSuccess can touch the UI.
                RetrofitFactory.getInstance()
                        .reset(GlobalInfoPreference.getInstance().getToken(),oldPwd,newPwd,newPwdAgain)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<NoneResponse>(UserModifyPasswordActivity.this) {
                            @Override
                            public void onSuccess(NoneResponse noneResponse) {
                                // On success the screen only shows a centred toast and stays open
                                // with the typed values still in place.
                                ToastUtil.toastCenterGravity(UserModifyPasswordActivity.this,"修改成功！",Toast.LENGTH_SHORT);
                            }
                        });
                break;
        }
    }


    /**
     * Before the pause is passed on, the submit background is repainted with R.color.line and
     * keeps its 8 px corner radius.
     */
    @Override
    protected void onPause() {
        GradientDrawable drawable1 = (GradientDrawable) submit.getBackground();
        drawable1.setColor(getResources().getColor(R.color.line));
        drawable1.setCornerRadius(8);
        super.onPause();
    }
}
