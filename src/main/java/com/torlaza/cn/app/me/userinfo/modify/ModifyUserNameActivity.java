/*
 * Edits the user's nickname. On open it shows a loading dialog that a timer removes after one
 * second, warning if there is no network. The field is prefilled from the PARAM_USERNAME intent
 * extra with the cursor at the end. A clear icon is visible while the field has text. The finish
 * button rejects blank input, sends the text through updateUserName with the stored token, and on
 * success shows a toast, posts a USERINFO event and closes two seconds later.
 */
package com.torlaza.cn.app.me.userinfo.modify;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ModifyUserNameActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.user_name_et)
    EditText user_name;
    @BindView(R.id.nameDelete_iv)
    ImageView nameDelete_iv;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.finish_txt)
    TextView finish;
    /**
     * Created lazily in initView and used by both the startup timer and the success handler.
     */
    private DialogHelper dialogHelper;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.modify_username_activity;
    }
    @Override
    protected void createPresenter() {
    }

    @Override
    public void initView() {
        if (dialogHelper==null){
            dialogHelper = new DialogHelper(this);
        }
        dialogHelper.showLoadingDialog(true);
        // Runs once on the Timer thread after 1000 ms to close the dialog and check connectivity.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                dialogHelper.removeLoadingDialog();
                if (!isNetworkConnected()){
                    ToastUtil.toastCenterGravity(ModifyUserNameActivity.this, "您没有网！",Toast.LENGTH_SHORT);
                }
            }
        }, 1000);
        iv_back.setOnClickListener(this);

        // The PARAM_USERNAME extra must be present, because the next lines call length() on it and
        // a missing extra throws NullPointerException.
        user_name.setText(getIntent().getStringExtra(TagUtil.PARAM_USERNAME));
        user_name.addTextChangedListener(mNameWatcher);
        // Puts the cursor after the prefilled text, for example at index 5 for a five-character
        // name.
        user_name.setSelection(getIntent().getStringExtra(TagUtil.PARAM_USERNAME).length());

        // Initial visibility is set here because the watcher only reacts to edits made after it is
        // attached.
        nameDelete_iv.setVisibility(user_name.getText() == null ? View.GONE : View.VISIBLE);
        nameDelete_iv.setOnClickListener(this);

        finish.setOnClickListener(this);
    }
    /**
     * Only afterTextChanged acts: it shows the clear icon for a length above zero and hides it at
     * zero.
     */
    TextWatcher mNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (user_name.getText().length() > 0) {
                nameDelete_iv.setVisibility(View.VISIBLE);
            } else {
                nameDelete_iv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nameDelete_iv:
                // Clearing the text fires the watcher, which then hides this icon.
                user_name.setText("");
                break;
            case R.id.finish_txt:
                // The check uses trimmed text, but the request sends the text as typed, including
                // any surrounding spaces.
                if (user_name.getText().toString().trim().equals("")) {
                    ToastUtil.toastCenterGravity(ModifyUserNameActivity.this, "请输入昵称！", Toast.LENGTH_SHORT);
                } else {
                    RetrofitFactory.getInstance().updateUserName(GlobalInfoPreference.getInstance().getToken(), user_name.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<NoneResponse>(this) {
                                @Override
                                public void onSuccess(NoneResponse noneResponse) {
                                    dialogHelper.removeLoadingDialog();
                                    ToastUtil.toastCenterGravity(ModifyUserNameActivity.this,"修改成功！",Toast.LENGTH_SHORT);
                                    // Lets EventBus subscribers of UserInfoEvent know the profile
                                    // changed.
                                    EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.USERINFO));
                                    // Delays finish by 2000 ms so the success toast is seen before
                                    // the screen closes.
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    },2000);
                                }
                            });
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
