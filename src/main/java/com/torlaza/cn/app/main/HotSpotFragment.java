/*
 * Shows a paged, pull-to-refresh list of articles for one category, along with header sections
 * held in a HotSpotData. onCreate reads the category from the arguments. initView wires pull-down,
 * the empty view's reload and load-more to requestData; the first two set mPageNo to 1 and
 * load-more advances it. requestData sends mPageNo, the category id and values for the current
 * user to Retrofit. Page 1 replaces hotSpotData and caches it as JSON in GlobalInfoPreference;
 * later pages append articles and take the header lists from that cache.
 */
package com.torlaza.cn.app.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.HotSpotFragmentAdapter;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.mian.HotSpotData;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.GsonUtils;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.Utils;
import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HotSpotFragment extends BaseFragment {

    @BindView(R.id.message_list_ptr)
    IPtrFrameLayout ptrLayout;
    @BindView(R.id.empty_view)
    EmptyViewLayout mEmptyView;
    @BindView(R.id.list_message)
    MoreListView mListView;

    private HotSpotFragmentAdapter hotSpotAdapter;
    /**
     * Created empty in both onCreate and initView so that initView has an object to read articles
     * from before any response; a page-1 response replaces it.
     */
    private HotSpotData hotSpotData;
    private int mPageNo = 1;
    /** The last page that loaded, so a failed request goes on from there. */
    private int mLoadedPageNo;
    /**
     * Set from the response's next field, where 0 marks the last page; the list's isFinished
     * returns it.
     */
    private boolean mIsFinished;
    /**
     * Read from the arguments under TagUtil.PARAM_CATEGORY_SECOND. requestData reads category.id,
     * so this must be set before any request.
     */
    private Category category;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a value of another type end up in the empty catch, and category
        // stays null.
        try {
            Bundle data = getArguments();
            category = (Category) data.getSerializable(TagUtil.PARAM_CATEGORY_SECOND);
        } catch (Exception e) {

        }

        if (hotSpotData == null) {
            hotSpotData = new HotSpotData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defers entirely to BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        if (hotSpotData == null) {
            hotSpotData = new HotSpotData();
        }

        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageNo = 1;
                requestData();
            }
        });
        ptrLayout.getHeader().setTextBlack(true);
        // The adapter receives both the article list and the whole data object; onSuccess later
        // passes it the current versions through setData and updateData.
        hotSpotAdapter = new HotSpotFragmentAdapter(getContext(), hotSpotData.info.articles,hotSpotData);
        mListView.setAdapter(hotSpotAdapter);

        mListView.setOnLoadListener(new MoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advances before the request is sent; if it fails, error moves the counter back
                // using mLoadedPageNo.
                mPageNo++;
                requestData();
            }

            @Override
            public boolean isFinished() {
                return mIsFinished;
            }
        });

        mEmptyView.setReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageNo = 1;
                requestData();
            }
        });
    }

    private void requestData() {
        BaseObserver<HotSpotData> observer = new BaseObserver<HotSpotData>(
                getActivity().getApplicationContext(), false) {
            @Override
            public void onSuccess(HotSpotData hotData) {
                Log.i("猜你喜欢",GsonUtils.object2String(hotData.info.userlikeList));

                // next equal to 0 closes load-more, and any other value keeps it open.
                if(hotData.next==0){
                    mIsFinished = true;
                }else{
                    mIsFinished = false;
                }

                // mPageNo <= 1 covers page 1 and any lower value, but only exactly 1 also caches
                // the response as the header.
                if(mPageNo<=1){
                    if(mPageNo == 1){
                        hotSpotData = hotData;
                        hotSpotData.info.bianMinList = hotData.info.bianMinList;
                        hotSpotData.info.zhiDingList = hotData.info.zhiDingList;
                        hotSpotData.info.userlikeList = hotData.info.userlikeList;
                        // This cached JSON is what later pages read back to fill the header lists.
                        GlobalInfoPreference.getInstance().setHotHeader(GsonUtils.object2String(hotData));
                    }else{
                        hotSpotData = hotData;
                    }
                }else{
                    // later pages reuse the header sections cached from page 1
                    hotSpotData.next = hotData.next;
                    String mResult = GlobalInfoPreference.getInstance().getHotHeader();
                    Gson gson = new Gson();
                    HotSpotData mDataHeader = gson.fromJson(mResult,HotSpotData.class);
                    hotSpotData.info.bianMinList = mDataHeader.info.bianMinList;
                    hotSpotData.info.zhiDingList = mDataHeader.info.zhiDingList;
                    hotSpotData.info.userlikeList = mDataHeader.info.userlikeList;
                    // Appends to the list already in hotSpotData. For example, page 1 with 10
                    // articles followed by page 2 with 10 leaves 20, and the adapter then receives
                    // that list.
                    hotSpotData.info.articles.addAll(hotData.info.articles);
                }
                hotSpotAdapter.setData(hotSpotData);
                hotSpotAdapter.updateData(hotSpotData.info.articles);
                // Recorded only on success, and error falls back to this value.
                mLoadedPageNo = mPageNo;
                ptrLayout.refreshComplete();
            }

            @Override
            public void error(Throwable t) {
                t.printStackTrace();
                // Back to the last page that loaded, at least 1. A failed load-more retries its
                // page, and a failed refresh of three pages goes on with page 4.
                mPageNo = Math.max(mLoadedPageNo, 1);
                ptrLayout.refreshComplete();
            }
        };
        // All six values are read when the request is built, so a changed user id or token applies
        // from the next page on.
        RetrofitFactory.getInstance().getHotSpotInfo(mPageNo,
                category.id,
                GlobalInfoPreference.getInstance().getKeyCategoryId(),
                GlobalInfoPreference.getInstance().getUserId(),
                Utils.getAndroidId(),
                GlobalInfoPreference.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newslist;
    }

    @Override
    protected void onSelected() {
        // BaseFragment's onSelected runs before the reload.
        super.onSelected();
        // Fetches page 1 again on every selection, so pages loaded before are not appended twice.
        mPageNo = 1;
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases all video players whenever this fragment is paused.
        JCVideoPlayer.releaseAllVideos();
    }
}
