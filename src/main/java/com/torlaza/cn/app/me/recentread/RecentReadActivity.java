/*
 * Shows the recently read news stored locally through IndexNewsDao and lets the user check rows
 * and delete them. requestData reads the whole table into newsData and builds a new
 * RecentReadListAdapter each time. showDeleteButton, seletAllorNone and delete change that
 * adapter's isShowDelete and isSelectAll flags and each NewsData's isSelect flag, then attach the
 * adapter to the list again. onCheckClick is the adapter's callback for a single row and keeps the
 * delete label current through showCount. Deletion uses the activity's own dao.
 */
package com.torlaza.cn.app.me.recentread;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.RecentReadListAdapter;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.db.IndexNewsDao;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.GsonUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecentReadActivity extends BaseActivity implements RecentReadContract.View, RecentReadListAdapter.CheckInterface {

    /**
     * Created with the activity. createPresenter attaches this view to it, and the presenter then
     * builds its own dao from this activity as a Context.
     */
    RecentReadPresenter mPresenter = new RecentReadPresenter();
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.empty_view)
    EmptyViewLayout mEmptyView;
    @BindView(R.id.list_message)
    MoreListView mListView;
    @BindView(R.id.message_list_ptr)
    IPtrFrameLayout ptrLayout;
    @BindView(R.id.bottom_delete)
    RelativeLayout bottomLayout;
    @BindView(R.id.deleteNum)
    TextView deleteNum;
    @BindView(R.id.selectAll)
    TextView selectAll;
    private boolean mIsFinished;

    private DialogHelper dialogHelper;
    private IndexNewsDao newsDao;

    private RecentReadListAdapter newsListAdapter;
    /**
     * Each requestData replaces this list. Select-all, delete and onCheckClick act on whichever
     * list is current.
     */
    private List<NewsData> newsData = new ArrayList<>();

    private int mPageNo = 1;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so showCount's posts update the label there.
     */
    Handler handler = new Handler();

    /**
     * The number of checked rows shown on the delete button. onCheckClick counts it, and delete
     * resets it to 0.
     */
    public int count = 0;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.user_recentread_activity;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        newsDao = new IndexNewsDao(this);
        dialogHelper = new DialogHelper(this);

        txtTitle.setText("最近阅读");

        // The first load runs before the refresh and load listeners are set.
        requestData();

        ptrLayout.setPullToRefresh(true);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 1.8 seconds, closes the header, then reloads the table.
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                        requestData();
                    }
                }, 1800);
            }
        });
        ptrLayout.getHeader().setTextBlack(true);

        mListView.setOnLoadListener(new MoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Only this listener raises mPageNo. requestData ignores it and reads the whole
                // table.
                mPageNo++;
                // The reloaded list keeps the edit mode, select-all and the checked rows.
                RecentReadListAdapter shown = newsListAdapter;
                List<NewsData> previous = newsData;
                // requestData invokes its Runnable with run(), so newsData and newsListAdapter
                // have already been replaced when this call returns, while previous still holds
                // the old rows.
                requestData();
                newsListAdapter = new RecentReadListAdapter(RecentReadActivity.this,newsData);
                newsListAdapter.isShowDelete = shown.isShowDelete;
                newsListAdapter.isSelectAll = shown.isSelectAll;
                bottomLayout.setVisibility(shown.isShowDelete ? View.VISIBLE : View.GONE);
                // Checks are carried over by id. With old rows a (checked) and b, and new rows a,
                // b and c, only the new a comes back checked. The nested loop compares every new
                // row with every old row.
                for (NewsData news : newsData) {
                    for (NewsData old : previous) {
                        if (old.isSelect && old.id.equals(news.id)) {
                            news.isSelect = true;
                        }
                    }
                }
                mListView.setAdapter(newsListAdapter);
                newsListAdapter.setCheckInterface(RecentReadActivity.this);
            }

            @Override
            public boolean isFinished() {
                return mIsFinished;
            }
        });
        mEmptyView.setReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload reads the table again and closes the refresh header.
                requestData();
                ptrLayout.refreshComplete();
            }
        });

        // The delete label starts at zero.
        showCount(0);
    }

    @Override
    public void requestData() {
        // Thread.run executes the body on the calling thread, not on a new thread. The views are
        // therefore changed on the UI thread, and the rest of requestData runs after the new list
        // is in place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loading dialog is removed 500 ms later. The TimerTask runs on the Timer's
                // own background thread.
                dialogHelper.showLoadingDialog(true);
                if (newsData != null){
                    newsData= null;
                }
                newsData = newsDao.getNewsList();
                newsListAdapter = new RecentReadListAdapter(RecentReadActivity.this,newsData);
                mListView.setAdapter(newsListAdapter);
                newsListAdapter.setCheckInterface(RecentReadActivity.this);
                // The whole table is loaded at once, so there is no next page.
                mIsFinished = true;
                mListView.hideLoadMore();
                // Logs the table as JSON, querying it a second time to do so.
                Log.i("NewsData", GsonUtils.object2String(newsDao.getNewsList()));
                // The new adapter shows no check boxes, so the delete bar goes too. An empty
                // table shows the empty view.
                bottomLayout.setVisibility(View.GONE);
                if (newsData.size() <= 0) {
                    mEmptyView.showEmptyView("暂无数据");
                }
            }
        }).run();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                dialogHelper.removeLoadingDialog();
            }
        }, 500);

        ptrLayout.refreshComplete();

    }

    @Override
    public void showDeleteButton() {
        // Toggles edit mode. Setting the same adapter again makes the list rebuild its rows with
        // or without check boxes.
        if (newsListAdapter.isShowDelete) {
            newsListAdapter.isShowDelete = false;
            bottomLayout.setVisibility(View.GONE);
        } else {
            newsListAdapter.isShowDelete = true;
            bottomLayout.setVisibility(View.VISIBLE);
        }
        mListView.setAdapter(newsListAdapter);
    }

    @Override
    public void seletAllorNone() {
        // The toggle follows the adapter's flag, not the rows' states. If every row was checked by
        // hand, isSelectAll is still false, so the next tap checks all rows again and shows the
        // full count.
        if (newsListAdapter.isSelectAll) {
            newsListAdapter.isSelectAll = false;
            for (NewsData news : newsData) {
                news.isSelect = false;
            }
            showCount(0);
        } else {
            newsListAdapter.isSelectAll = true;
            for (NewsData news : newsData) {
                news.isSelect = true;
            }
            showCount(newsData.size());
        }
        mListView.setAdapter(newsListAdapter);
    }

    @Override
    public void delete() {
        // The count is cleared first, so the label shows zero after deleting.
        count = 0;
        List<NewsData> listDel = new ArrayList<>();
        List<NewsData> listExit =new ArrayList<>();
        for (NewsData newsData : newsData) {
            // Each checked row is deleted from the database by its id. The in-memory list is
            // trimmed as well, and then requestData reloads the table.
            if (newsData.isSelect) {
                newsDao.deletNews(newsData.id);
                listDel.add(newsData);
            }else{
                listExit.add(newsData);
            }
        }
        showCount(count);
        newsData.removeAll(listDel);
        requestData();
    }

    /**
     * The label is always set through the handler, so callers on any thread can use this method.
     * The extra thread only makes the post.
     */
    public void showCount(final int count) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deleteNum.setText("删除(" + count + ")");
                    }
                });

            }
        }).start();

    }

    /**
     * One handler serves four views, told apart by id.
     */
    @OnClick({R.id.selectDel, R.id.iv_back, R.id.selectAll, R.id.deleteNum})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.selectDel:
                showDeleteButton();
                break;
            case R.id.selectAll:
                seletAllorNone();
                break;
            case R.id.deleteNum:
                delete();
                break;
            default:
                break;
        }
    }

    /**
     * Counts the checked rows again on each check or uncheck. Rows bound by select all or none
     * land here as well, so counting up and down would drift.
     */
    @Override
    public void onCheckClick(boolean b, NewsData newsData) {
        // The row's flag is set first and then the whole current list is counted again. With a and
        // b checked, unchecking b shows 1.
        newsData.isSelect = b;
        count = 0;
        for (NewsData news : this.newsData) {
            if (news.isSelect) {
                count++;
            }
        }
        showCount(count);

    }
}
