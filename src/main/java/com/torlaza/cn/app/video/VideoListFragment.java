/*
 * Shows one category's video list as pages, which load on selection, on pull-to-refresh, at the
 * list end and from the empty view's reload action. initView reads the parent tab and the category
 * from the arguments, sends the first request and wires the list. Every trigger then adjusts
 * mPageNo and calls requestData. A reply for page 1 replaces videoListData, later pages append to
 * it, and the adapter receives the merged articles list. Tapping a row opens the detail screen for
 * that article, and pausing stops all videos.
 */
package com.torlaza.cn.app.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.VideoListFragmentAdapter;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.model.tab.MainTabManager;
import com.torlaza.cn.model.video.VideoListData;
import com.torlaza.cn.utils.TagUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 影音专区列表
 */
public class VideoListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.message_list_ptr)
    IPtrFrameLayout ptrLayout;
    @BindView(R.id.empty_view)
    EmptyViewLayout mEmptyView;
    @BindView(R.id.list_message)
    MoreListView mListView;
    private VideoListFragmentAdapter videoListAdapter;
    VideoListData videoListData;
    MainTabManager.BaseTab tabInfo;
    Category category ;

    private int mPageNo = 1;
    /** The last page that loaded, so a failed request goes on from there. */
    private int mLoadedPageNo;
    private boolean mIsFinished;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {

        try {
            Bundle data = getArguments();
            this.tabInfo = (MainTabManager.BaseTab)data.getSerializable(TagUtil.PARAM_CATEGORY);
            // The category's id, with the tab's id, selects what getVideoList returns; a failed
            // read of either is ignored.
            this.category =(Category)data.getSerializable(TagUtil.PARAM_CATEGORY_SECOND);

        } catch (Exception e) {

        }
        if (videoListData == null) {
            videoListData = new VideoListData();
        }

        // The response is delivered through the main-thread scheduler. So it is handled only after
        // this method returns and videoListAdapter has been assigned.
        requestData();

        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling restarts at page 1, so the reply replaces the list.
                mPageNo = 1;
                requestData();

            }
        });

        ptrLayout.getHeader().setTextBlack(true);
        videoListAdapter = new VideoListFragmentAdapter(getContext(),  videoListData.articles);
        mListView.setAdapter(videoListAdapter);
        mListView.setOnItemClickListener(this);

        mListView.setOnLoadListener(new MoreListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Raised before the request; if the page fails, error sets it back to
                // mLoadedPageNo.
                mPageNo++;
                requestData();

            }

            @Override
            public boolean isFinished() {
                return mIsFinished;
            }
        });

        // 设置数据为空时监听
        mEmptyView.setReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload repeats the request for the current mPageNo.
                requestData();
            }
        });

    }

    private void requestData() {
        BaseObserver<VideoListData> observer = new BaseObserver<VideoListData>(getActivity().getApplicationContext(), false) {
            @Override
            public void onSuccess(VideoListData videoPage) {
                // A next value of 0 marks the last page, which the list reads through isFinished.
                if (videoPage.next == 0) {
                    mIsFinished = true;
                } else {
                    mIsFinished = false;
                }
                // Example: with 20 articles loaded, page 2 returns 10, so the list holds 30 and
                // next comes from page 2. A page-1 reply swaps in its own object instead.
                if (mPageNo <= 1) {
                    videoListData = videoPage;
                } else {
                    videoListData.next = videoPage.next;
                    videoListData.articles.addAll(videoPage.articles);
                }
                // updateData receives the list kept in videoListData, which onItemClick indexes
                // later.
                videoListAdapter.updateData(videoListData.articles);
                mLoadedPageNo = mPageNo;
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
        // The page number is sent as text, e.g. 2 as "2". The work runs on the io scheduler and
        // the observer runs on the main thread.
        RetrofitFactory.getInstance().getVideoList("" + mPageNo, category.id ,tabInfo.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newslist;
    }

    @Override
    protected void onSelected() {
        super.onSelected();
        // Every selection requests the first page again, which replaces the list.
        mPageNo = 1;
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes videoListData.articles directly, and the chosen article's id goes to
        // NewsDetailActivity with "news_other" as the origin.
        startActivity(new Intent(getActivity(), NewsDetailActivity.class)
                .putExtra(TagUtil.PARAM_NEWS_ID, videoListData.articles.get(position).id)
                .putExtra(TagUtil.PARAM_FROM, "news_other"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops every JCVideoPlayer video, including any started from this list.
        JCVideoPlayer.releaseAllVideos();
    }


}
