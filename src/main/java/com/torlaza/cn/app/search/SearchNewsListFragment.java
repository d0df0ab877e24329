/*
 * Loads paged news search results for the keyword and shows them in a pull-to-refresh list with
 * load-more. mPageNo is the page to request: refresh and selection reset it to 1, load-more adds
 * one, and each request goes through requestData. A response for page 1 replaces the held data,
 * and a later page appends its articles. A next value of zero marks the list finished, which
 * isFinished reports to the list. initView calls requestData before the adapter exists; this works
 * because the response is delivered later on the main thread.
 */
package com.torlaza.cn.app.search;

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
import com.torlaza.cn.model.search.NewsSearchData;
import com.torlaza.cn.utils.GsonUtils;
import com.torlaza.cn.utils.TagUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchNewsListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.message_list_ptr)
    IPtrFrameLayout ptrLayout;
    @BindView(R.id.empty_view)
    EmptyViewLayout mEmptyView;
    @BindView(R.id.list_message)
    MoreListView mListView;
    private NewsListAdapter newsListAdapter;

    /**
     * Page to request next; starts at 1.
     */
    private int mPageNo = 1;
    /** The last page that loaded, so a failed request goes on from there. */
    private int mLoadedPageNo;
    private boolean mIsFinished; // 是否加载完毕

    private NewsSearchData newsSearchData;
    public String from;
    public String keyword;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        try {
            Bundle data = getArguments();
            // Any failure reading the arguments is swallowed, leaving keyword as it was, for
            // example as set through setKeyword.
            keyword = (String) data.getSerializable(TagUtil.PARAM_KEYWORD);
        } catch (Exception e) {

        }
        // The adapter does not exist yet, but the response is posted to the main thread and cannot
        // be handled until initView returns.
        requestData();
        if (newsSearchData == null) {
            // Gives the adapter a list object before any response arrives.
            newsSearchData = new NewsSearchData();
        }
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts from page 1, so the response replaces the held data rather than
                // appending to it.
                mPageNo = 1;
                requestData();
            }
        });
        ptrLayout.getHeader().setTextBlack(true);
        newsListAdapter = new NewsListAdapter(getContext(), newsSearchData.info.articles, true, keyword);
        mListView.setAdapter(newsListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadListener(new MoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page number moves ahead before the request; the error path moves it back.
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
                // Retries whichever page mPageNo currently holds.
                requestData();
            }
        });
    }

    private void requestData() {
        BaseObserver<NewsSearchData> observer = new BaseObserver<NewsSearchData>(getContext(), false) {

            @Override
            public void onSuccess(NewsSearchData infolist) {
                // Logs every response serialized as JSON.
                Log.i("搜索", GsonUtils.object2String(infolist));
                if (infolist != null) {
                    // A next value of 0 means no more pages; any other value leaves load-more on.
                    if (infolist.next == 0) {
                        mIsFinished = true;
                    } else {
                        mIsFinished = false;
                    }
                    // Example: after pages 1 and 2 of ten articles each, the list holds 20; a
                    // refresh brings it back to page 1's ten.
                    if (mPageNo <= 1) {
                        newsSearchData = infolist;
                    } else {
                        // Later pages keep the held object and take only next and the new
                        // articles.
                        newsSearchData.next = infolist.next;
                        newsSearchData.info.articles.addAll(infolist.info.articles);
                    }
                    mLoadedPageNo = mPageNo;
                    if (newsSearchData.info.articles.size() > 0) {
                        newsListAdapter.updateData(newsSearchData.info.articles);
                    } else {
                        // With no articles at all, the empty view is shown instead of updating the
                        // adapter.
                        mEmptyView.showEmptyView();
                    }
                    // Runs after every non-null response, whichever path started the request.
                    ptrLayout.refreshComplete();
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
        RetrofitFactory.getInstance().getTopicSearchList(keyword, mPageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newslist;
    }

    /**
     * Each selection reloads page 1 with the current keyword, so pages loaded before are not
     * appended twice.
     */
    @Override
    protected void onSelected() {
        super.onSelected();
        mPageNo = 1;
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Affects only requests made after this call; nothing reloads until the next request.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
