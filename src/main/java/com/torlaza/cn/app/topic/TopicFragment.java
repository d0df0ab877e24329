/*
 * Shows a paged list of topic articles for one category tab, with a pull-to-refresh header,
 * load-more at the list end, a reload action on the empty view, and buttons for posting and
 * search. initView reads the tab from the fragment arguments and wires the list, refresh and load
 * listeners, but it sends no request itself. onSelected, a pull, a load-more or a reload click
 * each set or keep mPageNo and then call requestData. requestData fetches that page off the main
 * thread and, back on the main thread, either replaces topicData (page 1) or appends to it, then
 * hands it to the adapter. mIsFinished and mLoadedPageNo change only on success; they tell the
 * list whether more pages exist and where to fall back after a failure.
 */
package com.torlaza.cn.app.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.TopicListFragmentAdapter;
import com.torlaza.cn.app.release.ReleaseWindow;
import com.torlaza.cn.app.search.SearchNewsActivity;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.tab.MainTabManager;
import com.torlaza.cn.model.topic.TopicData;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.Utils;
import com.torlaza.cn.utils.acache.ACache;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class TopicFragment extends BaseFragment {

    @BindView(R.id.message_list_ptr)
    IPtrFrameLayout ptrLayout;
    @BindView(R.id.empty_view)
    EmptyViewLayout mEmptyView;
    @BindView(R.id.list_message)
    MoreListView mListView;
    @BindView(R.id.release)
    ImageView release;

    private TopicListFragmentAdapter topicListAdapter;
    TopicData topicData;
    MainTabManager.BaseTab tabInfo;
    /**
     * Page to request next; 1 means the reply replaces the list, and higher values append to it.
     */
    private int mPageNo = 1;
    /** The last page that loaded, so a failed request goes on from there. */
    private int mLoadedPageNo;
    /**
     * Set from the last reply: true when its next field is 0, which the list reads through
     * isFinished.
     */
    private boolean mIsFinished;
    private DialogHelper dialogHelper;
    private ACache aCache;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        // The helper is created once and reused when initView runs again, so the timer and
        // requestData both act on the same dialog.
        if(dialogHelper == null) {
            dialogHelper = new DialogHelper(getActivity());
        }
        dialogHelper.showLoadingDialog(true);
        // The loading dialog closes after 1000 ms whether or not data has arrived, and the timer's
        // thread then ends. A successful response also removes it.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialogHelper.removeLoadingDialog();
                timer.cancel();
            }
        }, 1000);

        release.bringToFront();
        try {
            // If the arguments are missing or hold another type, the exception is printed and
            // tabInfo keeps its earlier value, which requestData reads for the category id.
            Bundle data = getArguments();
            tabInfo = (MainTabManager.BaseTab) data.getSerializable(TagUtil.PARAM_CATEGORY);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The placeholder's articles list seeds the adapter before any page has arrived.
        if (topicData == null) {
            topicData = new TopicData();
        }

        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts from page 1, so its reply replaces everything loaded so far.
                mPageNo = 1;
                requestData();

            }
        });

        ptrLayout.getHeader().setTextBlack(true);
        topicListAdapter = new TopicListFragmentAdapter(getContext(),  topicData.articles, topicData);
        mListView.setAdapter(topicListAdapter);

        mListView.setOnLoadListener(new MoreListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // The page number is raised before the request; if the request fails, error sets
                // it back to mLoadedPageNo.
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
                // Reload leaves mPageNo as it is, so it asks again for the page last requested.
                requestData();
            }
        });

    }

    private void requestData() {
        BaseObserver<TopicData> observer = new BaseObserver<TopicData>(getActivity().getApplicationContext(), false) {
            @Override
            public void onSuccess(TopicData topicPage) {
                // A null page changes nothing here.
                if (topicPage != null) {
                    if (topicPage.next == 0) {
                        mIsFinished = true;
                    } else {
                        mIsFinished = false;
                    }
                    // Page 1 (or any value at or below it) replaces topicData outright. Later
                    // pages append their articles and take next and topdata from the newest reply,
                    // e.g. 10 loaded plus 10 on page 2 gives 20.
                    if (mPageNo <= 1) {
                        topicData = topicPage;
                    } else {
                        topicData.articles.addAll(topicPage.articles);
                        topicData.next = topicPage.next;
                        topicData.topdata = topicPage.topdata;

                    }
                    // The adapter gets the object first, because after a page-1 reply topicData is
                    // a different instance from the one it was built with.
                    topicListAdapter.setTopicData(topicData);
                    topicListAdapter.updateData(topicData.articles);
                    mLoadedPageNo = mPageNo;
                    ptrLayout.refreshComplete();
                    dialogHelper.removeLoadingDialog();
                }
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
        Log.i("分类",tabInfo.getId());
        // The page goes as text, e.g. 3 becomes "3", with the tab id, user id and device id. The
        // work runs on the io scheduler and the observer is called on the main thread, where it
        // touches views.
        RetrofitFactory.getInstance().getTopicData("" + mPageNo, tabInfo.getId(),GlobalInfoPreference.getInstance().getUserId(), Utils.getAndroidId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(observer);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic;
    }

    @Override
    protected void onSelected() {
        super.onSelected();
        // Every time this tab is selected, the first page is requested again and replaces the list.
        mPageNo = 1;
        requestData();
    }

    @OnClick({R.id.release,R.id.search_layout})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.release:
                // The release button opens the posting window with the refresh layout as its view,
                // and the search bar opens SearchNewsActivity with "topic" as the origin.
                new ReleaseWindow(getActivity(),ptrLayout).showWindow();
                break ;
            case R.id.search_layout:
                Intent intent = new Intent(getContext(), SearchNewsActivity.class);
                intent.putExtra(TagUtil.PARAM_FROM, "topic");
                startActivity(intent);
                break ;
            default:break ;
        }

    }


}
