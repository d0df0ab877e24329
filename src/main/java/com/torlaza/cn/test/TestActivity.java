/*
 * Screen that inflates activity_test and binds one RecyclerView; initView and createPresenter are
 * empty, so the list gets no adapter or data here.
 */
package com.torlaza.cn.test;

import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;

public class TestActivity extends BaseActivity {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void createPresenter() {

    }
}
