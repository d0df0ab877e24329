/*
 * Lets the user pick one of two rows and sends the choice as the gender value "0" or "1". The
 * intent extra "flag" preselects a row: 1 marks the personal row, 2 marks the company row, and any
 * other value leaves sex at "0" with both icons as the layout sets them. Tapping a row moves the
 * check icon and updates sex. The finish button sends the current value through updateUserGender
 * and on success shows a toast, posts a USERINFO event and closes two seconds later. Like the
 * nickname screen, it opens with a loading dialog that closes after one second, followed by a
 * network check.
 */
package com.torlaza.cn.app.me.userinfo.modify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.eventbus.UserInfoEvent;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ModifyUserSexActivty extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView back;
    @BindView(R.id.finish_txt)
    TextView finish;
    @BindView(R.id.personal_lay)
    View personal;
    @BindView(R.id.company_lay)
    View company;
    @BindView(R.id.personal_img)
    ImageView personal_iv;
    @BindView(R.id.company_img)
    ImageView company_iv;
    private DialogHelper dialogHelper;
    /**
     * The value sent on finish: "0" goes with the personal row and "1" with the company row. It
     * starts as "0".
     */
    private String sex = "0";

    @Override
    protected int setLayoutResouceId() {
        return R.layout.modify_usersex_activity;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        if (dialogHelper==null){
            dialogHelper = new DialogHelper(this);
        }
        dialogHelper.showLoadingDialog(true);
        // Runs on the Timer thread after 1000 ms, removing the dialog and warning if there is no
        // network.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                dialogHelper.removeLoadingDialog();
                if (!isNetworkConnected()){
                    ToastUtil.toastCenterGravity(ModifyUserSexActivty.this, "您没有网！",Toast.LENGTH_SHORT);
                }
            }
        }, 1000);
        // Example: flag 2 shows company_iv, hides personal_iv and sets sex to "1".
        int flag = getIntent().getIntExtra("flag",0);
        if (flag == 1){
            personal_iv.setVisibility(View.VISIBLE);
            company_iv.setVisibility(View.GONE);
            sex = "0";
        }else if (flag == 2) {
            personal_iv.setVisibility(View.GONE);
            company_iv.setVisibility(View.VISIBLE);
            sex = "1";
        }
        back.setOnClickListener(this);
        finish.setOnClickListener(this);
        personal.setOnClickListener(this);
        company.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.finish_txt:
                // There is no client-side check, so whatever sex holds is sent, including "0" when
                // no row was chosen.
                RetrofitFactory.getInstance().updateUserGender(GlobalInfoPreference.getInstance().getToken(),sex)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<NoneResponse>(this) {
                            @Override
                            public void onSuccess(NoneResponse noneResponse) {
                                dialogHelper.removeLoadingDialog();
                                ToastUtil.toastCenterGravity(ModifyUserSexActivty.this,"修改成功！",Toast.LENGTH_SHORT);
                                EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.USERINFO));
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },2000);
                            }
                        });
                break;
            case R.id.personal_lay:
                // Keeps the icons and sex in step, so the visible check always matches the value
                // that will be sent.
                personal_iv.setVisibility(View.VISIBLE);
                company_iv.setVisibility(View.GONE);
                sex = "0";
                break;
            case R.id.company_lay:
                personal_iv.setVisibility(View.GONE);
                company_iv.setVisibility(View.VISIBLE);
                sex = "1";
                break;
        }
    }
}
