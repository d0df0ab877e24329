/*
 * Shows the article list for one second-level category, with pull-to-refresh, load-more paging and
 * a reload button on the empty view. Each trigger sets mPageNo and calls requestData: refresh,
 * reload and selection set it to 1, and load-more adds 1. requestData fetches that page on an io
 * thread and handles the result on the main thread. Page 1 replaces hotSpotData, while later pages
 * append their articles and replace the other lists. The response's next value decides
 * mIsFinished, which MoreListView checks before asking for more.
 */
package com.torlaza.cn.app.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.NewsListAdapter;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.mian.HotSpotData;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.GsonUtils;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 每个列表
 */

public class NewsListFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    @BindView(R.id.message_list_ptr)
    IPtrFrameLayout ptrLayout;

    @BindView(R.id.list_message)
    MoreListView mListView;

    @BindView(R.id.empty_view)
    EmptyViewLayout mEmptyView;

    private NewsListAdapter newsListAdapter;

    /**
     * Read from the arguments under TagUtil.PARAM_CATEGORY_SECOND. requestData sends its id.
     */
    private Category category;
    /**
     * The 1-based page that the next request asks for.
     */
    private int mPageNo=1;
    /** The last page that loaded, so a failed request goes on from there. */
    private int mLoadedPageNo;
    /**
     * 是否已经加载完毕了
     */
    private boolean mIsFinished;

    /**
     * Holds every page loaded so far. The adapter is always given its articles list.
     */
    private HotSpotData hotSpotData;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void initView() {
        // Any exception from missing or mismatched arguments is ignored, and category keeps its
        // previous value.
        try {
            Bundle data=getArguments();
            category=(Category)data.getSerializable(TagUtil.PARAM_CATEGORY_SECOND);
        }catch (Exception e){

        }
        // Created only once, so a second initView keeps the data already loaded.
        if (hotSpotData==null) {
            hotSpotData = new HotSpotData();
        }
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // Horizontal drags do not start a refresh, so swiping between tabs does not reload the
        // list.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageNo = 1;
                requestData();
            }
        });
        ptrLayout.getHeader().setTextBlack(true);
        newsListAdapter=new NewsListAdapter(getContext(),hotSpotData.info.articles);
        mListView.setAdapter(newsListAdapter);
        mListView.setOnItemClickListener(this);

        mListView.setOnLoadListener(new MoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is raised before the request. If it fails, error() rolls mPageNo back.
                mPageNo++;
                requestData();
            }

            @Override
            public boolean isFinished() {
                // Becomes true after a response whose next is 0, and MoreListView then stops
                // calling onLoad.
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
    private void requestData(){
        BaseObserver<HotSpotData> observer=new BaseObserver<HotSpotData>(getActivity().getApplicationContext(),false) {
            @Override
            public void onSuccess(HotSpotData hotData) {
                // Each response, whatever its page, overwrites the stored bmname.
                GlobalInfoPreference.getInstance().setBmname(hotData.info.bmname);

                Log.i("第二个列表", GsonUtils.object2String(hotData.info.articles));
                // next == 0 means there are no more pages. Any other value allows another
                // load-more.
                if (hotData.next == 0) {
                    mIsFinished = true;
                }else mIsFinished = false;
                // Page 1 replaces the whole object. For a later page the articles are appended: 20
                // from page 1 plus 10 from page 2 gives the adapter 30.
                if (mPageNo<=1){
                    hotSpotData=hotData;
                }else {
                    hotSpotData.next=hotData.next;
                    hotSpotData.info.bianMinList=hotData.info.bianMinList;
                    hotSpotData.info.zhiDingList=hotData.info.zhiDingList;
                    hotSpotData.info.userlikeList=hotData.info.userlikeList;
                    hotSpotData.info.articles.addAll(hotData.info.articles);
                }
                newsListAdapter.updateData(hotSpotData.info.articles);
                // Recorded only on success, so error() can return to this page.
                mLoadedPageNo = mPageNo;
                // Ends the pull-to-refresh header on success. error() does the same on failure.
                ptrLayout.refreshComplete();
            }

            @Override
            public void error(Throwable t) {
                // Back to the last page that loaded, at least 1. A failed load-more retries its
                // page, and a failed refresh of three pages goes on with page 4.
                mPageNo = Math.max(mLoadedPageNo, 1);
                ptrLayout.refreshComplete();
            }
        };
        // Sends the page, the category id, an empty third argument, the user id, the Android id
        // and the token.
        RetrofitFactory.getInstance().getHotSpotInfo(mPageNo,category.id,"", GlobalInfoPreference.getInstance().getUserId(),Utils.getAndroidId(), GlobalInfoPreference.getInstance().getToken())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newslist;
    }

    /**
     * Page 1 is requested again every time this tab is selected, whether or not data is already
     * loaded, so pages loaded before are not appended twice.
     */
    @Override
    protected void onSelected() {
        super.onSelected();
        // Setting the page to 1 makes onSuccess replace the data instead of appending to it.
        mPageNo = 1;
        requestData();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops all videos when the list pauses.
        JCVideoPlayer.releaseAllVideos();
    }


}
