/*
 * Shows a pull-to-refresh list of convenience-service data inside a fragment. initView does four
 * things: it shows a loading dialog that a timer removes after 2 seconds, sets the title colour
 * and name from GlobalInfoPreference, wires the refresh header and the empty view's reload button
 * to requestData, and builds the adapter on convenienceDataList. requestData fetches one
 * ConvenienceData through Retrofit on the io scheduler and delivers it on the main thread. There
 * it replaces the whole contents of that shared list. onSelected fetches only while the list is
 * null or empty, so reselecting a tab that already holds data does nothing.
 */
package com.torlaza.cn.app.convenience;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.ConvenienceAdapter;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.convenience.ConvenienceData;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.GsonUtils;
import com.torlaza.cn.utils.ToastUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConvenienceFragment extends BaseFragment {

    @BindView(R.id.message_list_ptr)
    IPtrFrameLayout ptrLayout;
    @BindView(R.id.empty_view)
    EmptyViewLayout mEmptyView;
    @BindView(R.id.list_message)
    MoreListView mListView;
    @BindView(R.id.title)
    View title;
    @BindView(R.id.titleName)
    TextView titleName;
    private int mPageNo = 1;
    /**
     * Answers the list's isFinished query; it starts false and onSuccess sets it to false again.
     */
    private boolean mIsFinished = false;
    private DialogHelper dialogHelper;
    private ConvenienceAdapter convenienceAdapter;
    /**
     * Package-private and created only if absent; onSuccess clears and refills this same instance
     * instead of replacing it, then passes it to updateData.
     */
    List<ConvenienceData> convenienceDataList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_convenience;
    }

    @Override
    public void initView() {
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(getActivity());
        }
        dialogHelper.showLoadingDialog(true);
        // The loading dialog is removed 2000 ms after it appears, whether or not the request has
        // finished. If the device is offline at that moment, a toast is shown. The timer's thread
        // then ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not on the main thread.
                dialogHelper.removeLoadingDialog();
                if (!isNetworkConnected()) {
                    ToastUtil.toastCenterGravity(getActivity(), "您没有网！", Toast.LENGTH_SHORT);
                }
                timer.cancel();
            }
        }, 2000);

        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // understands, such as "#RRGGBB".
        title.setBackgroundColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        titleName.setText(GlobalInfoPreference.getInstance().getBmname());

        try {
            getArguments();
        } catch (Exception e) {

        }
        // Kept when initView runs again, so a recreated view starts from the list already loaded
        // instead of an empty one.
        if (convenienceDataList == null) {
            convenienceDataList = new ArrayList<>();
        }
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down sets the page counter back to 1 before reloading.
                mPageNo = 1;
                requestData();
            }
        });
        ptrLayout.getHeader().setTextBlack(true);
        convenienceAdapter = new ConvenienceAdapter(getContext(), convenienceDataList);
        mListView.setAdapter(convenienceAdapter);
        // The load-more footer is hidden at setup and again each time the list asks for more, so
        // reaching the end of the list sends no request.
        mListView.hideLoadMore();
        mListView.setOnLoadListener(new MoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                mListView.hideLoadMore();
            }

            @Override
            public boolean isFinished() {
                return mIsFinished;
            }
        });

        // Retry from the empty view repeats the same request without touching mPageNo.
        mEmptyView.setReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }





    /**
     * Builds the observer first, then subscribes it. Network work runs on the io scheduler and
     * callbacks arrive on the main thread, so onSuccess and error may touch views.
     */
    private void requestData() {
        BaseObserver<ConvenienceData> observer = new BaseObserver<ConvenienceData>(
                getActivity().getApplicationContext(), false) {
            @Override
            public void onSuccess(ConvenienceData mData) {
                Log.d("便民服务", GsonUtils.object2String(mData));
                dialogHelper.removeLoadingDialog();
                // Clear then add, so a success always leaves exactly one element: a first refresh
                // gives size 1, and a second refresh still gives size 1.
                convenienceDataList.clear();
                convenienceDataList.add(mData);
                mIsFinished = false;
                convenienceAdapter.updateData(convenienceDataList);
                ptrLayout.refreshComplete();
            }

            @Override
            public void error(Throwable t) {
                // Both callbacks call refreshComplete, so the pull header retracts whether the
                // request succeeds or fails.
                ptrLayout.refreshComplete();
                ToastUtil.toastCenterGravity(getActivity(), "加载失败！", Toast.LENGTH_SHORT);
            }
        };
        RetrofitFactory.getInstance().getConvenienceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    protected void onSelected() {
        // Loads only when nothing is held. After one success the size is 1, so later selections
        // skip the request.
        if(convenienceDataList==null || convenienceDataList.size()==0){
            requestData();
        }
    }
}
