/*
 * Runs the account and security screen: the back icon closes it, the bind-phone row opens
 * UserAccountBindPhoneActivity, and the modify-password row opens UserModifyPasswordActivity only
 * when GlobalInfoPreference holds a non-empty phone number.
 */
package com.torlaza.cn.app.me.setting.security;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.utils.GlobalInfoPreference;

/** 账户与安全 */

public class UserAccountSecurityActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.iv_back)
    ImageView back;
    @BindView(R.id.txt_title)
    TextView title;
    @BindView(R.id.bind_phone)
    View bindPhone;
    @BindView(R.id.modify_pwd)
    RelativeLayout modifyPwd;


    @Override
    protected int setLayoutResouceId() {
        return R.layout.user_account_security;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        title.setText("账户与安全");
        // One listener, this activity, serves all three views, and onClick tells them apart by
        // view id.
        back.setOnClickListener(this);
        bindPhone.setOnClickListener(this);
        modifyPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.bind_phone:
                startActivity(new Intent(UserAccountSecurityActivity.this,UserAccountBindPhoneActivity.class));
                break;
            case R.id.modify_pwd:
                // If the stored phone is empty, no screen opens; a long toast says that
                // third-party logins cannot change the password.
                if (GlobalInfoPreference.getInstance().getPhone().equals("")){
                    Toast.makeText(this, "第三方登录不能修改密码！", Toast.LENGTH_LONG).show();
                }else {
                    startActivity(new Intent(UserAccountSecurityActivity.this,UserModifyPasswordActivity.class));
                }
                break;

        }
    }
}
