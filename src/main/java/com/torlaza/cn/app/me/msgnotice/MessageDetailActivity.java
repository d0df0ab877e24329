/*
 * Shows one system notice in full. It reads the notice id from the launching intent, asks the
 * server for that notice with the stored login token, and fills the title, body and time views
 * when the answer arrives. The request runs on the io scheduler and its result is delivered on the
 * Android main thread. The back button closes the screen.
 */
package com.torlaza.cn.app.me.msgnotice;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.common.baselib.utils.TextFormater;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.me.notice.SystemMessageItem;
import com.torlaza.cn.utils.GlobalInfoPreference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {


    String noticeId;

    @BindView(R.id.txt_title)
    TextView txt_title;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.notice_name)
    TextView notice_name;

    @BindView(R.id.notice_content)
    TextView notice_content;

    @BindView(R.id.notice_time)
    TextView notice_time;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.notice_detail;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    public void initView() {
        // SystemMessageActivity's row click puts the id here under the key "noticeId". If the
        // extra is absent, getStringExtra yields null and the request is still sent with it.
        noticeId = getIntent().getStringExtra("noticeId");
        txt_title.setText("系统");
        iv_back.setOnClickListener(this);
        // The token is read at call time. Only onSuccess is overridden, so any other outcome of
        // the request is handled by BaseObserver, which receives this activity.
        RetrofitFactory.getInstance().getSystemNoticeDetail(GlobalInfoPreference.getInstance().getToken(), noticeId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SystemMessageItem>(this) {
                    @Override
                    public void onSuccess(SystemMessageItem systemMessageItem) {
                        notice_name.setText(systemMessageItem.noticeTitle);
                        notice_content.setText(systemMessageItem.noticeContent);
                        try {

                            // noticeTime comes as a numeric string. A null or empty value clears
                            // the time view. A value that Long.parseLong rejects, such as "12:00",
                            // throws NumberFormatException, and the catch also leaves the time
                            // view empty.
                            if (!TextUtils.isEmpty(systemMessageItem.noticeTime)) {
                                long longTimes = Long.parseLong(systemMessageItem.noticeTime);
                                // The list rows format the same field with getTimeformat3, so the
                                // list and the detail can show the time in different forms.
                                notice_time.setText(TextFormater.getTimeformat5(longTimes));
                            } else {
                                notice_time.setText("");
                            }
                        } catch (Exception e) {
                            notice_time.setText("");
                            e.printStackTrace();
                        }


                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }

    }


}
