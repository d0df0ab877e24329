/*
 * Screen that lists further services in a four-column sectioned grid, with a back button that
 * closes it. initView sets the title text and fetches the service list through Retrofit. Only when
 * the response holds at least one entry does it attach the grid layout manager and adapter to the
 * RecyclerView and pass the data to the adapter.
 */
package com.torlaza.cn.app.convenience;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.MoreServiceAdapter;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.convenience.MoreServiceBean;
import com.torlaza.cn.utils.GsonUtils;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MoreServiceActivity extends BaseActivity {

    private MoreServiceAdapter adapter;
    @BindView(R.id.back_layout)
    LinearLayout back_layout;
    @BindView(R.id.common_title)
    TextView common_title;
    @BindView(R.id.moreservicelist)
    RecyclerView moreserviceList;

    /**
     * Starts empty; on success the field is pointed at the response list rather than filled from
     * it.
     */
    private List<MoreServiceBean.DataBean> mList = new ArrayList<>();

    @Override
    protected int setLayoutResouceId() {
        return R.layout.more_service;
    }

    @Override
    protected void createPresenter() {

    }

    @OnClick({R.id.back_layout})
    public void OnClick(View v) {
        // @OnClick routes only back_layout here, so the switch has a single case.
        switch (v.getId()) {
            case R.id.back_layout:
                MoreServiceActivity.this.finish();
                break;
        }
    }

    @Override
    protected void initView() {

        common_title.setText("更多服务");

        // The request runs on the io scheduler and the result arrives on the main thread, so
        // onSuccess may touch views. Only onSuccess is overridden here.
        RetrofitFactory.getInstance().getMoerService2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MoreServiceBean.DataBean>>(
                        this) {
                    @Override
                    public void onSuccess(List<MoreServiceBean.DataBean> data) {
                        mLogger.e(GsonUtils.object2String(data));
                        mList = data;
                        adapter = new MoreServiceAdapter(MoreServiceActivity.this);
                        // With an empty response the RecyclerView gets no layout manager and no
                        // adapter, so the grid stays blank.
                        if (mList.size() > 0) {
                            GridLayoutManager manager = new GridLayoutManager(MoreServiceActivity.this,4);
                            // The span size of each position comes from SectionedSpanSizeLookup,
                            // which is given both the adapter and the 4-column manager.
                            manager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, manager));
                            moreserviceList.setLayoutManager(manager);
                            moreserviceList.setAdapter(adapter);
                            // The adapter was created without data and is attached before setData
                            // gives it the list.
                            adapter.setData(mList);
                        }
                    }
                });
    }
}
