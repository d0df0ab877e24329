/*
 * Lists the comments on one news item and lets the user post a new top-level comment. initView
 * reads the news id and source from the intent, derives object_type, and pages comments in through
 * requestData. Pull-to-refresh, load-more and the empty view's reload all call requestData, and
 * they share mPageNo, mLoadedPageNo and mIsFinished. postComment sends the edit text with parent
 * id 0 and reloads page 1 on success. Tapping a comment opens CommentDetailActivity for it.
 */
package com.torlaza.cn.app.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.CommentListAdapter;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.CommentData;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.GsonUtils;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;
import com.torlaza.cn.utils.Utils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.common_title)
    TextView common_title;
    @BindView(R.id.empty_view)
    EmptyViewLayout mEmptyView;
    @BindView(R.id.message_list_ptr)
    IPtrFrameLayout ptrLayout;
    @BindView(R.id.list_message)
    MoreListView mListView;
    @BindView(R.id.bottom)
    View bottom;
    @BindView(R.id.write)
    View write;
    @BindView(R.id.edit_comment)
    EditText editComment;

    /**
     * Backs the adapter. On page 1 onSuccess swaps in the response list object, so updateData
     * always receives the current list.
     */
    public List<CommentData> commentDatas;
    private CommentListAdapter commentListAdapter;
    /**
     * Page to request next. Refresh and a successful post reset it to 1, and load-more raises it.
     */
    private int mPageNo = 1;
    /** The last page that loaded, so a failed request goes on from there. */
    private int mLoadedPageNo;
    /**
     * Rows per page. A reply of 12 rows is shorter than 20, so it marks the last page.
     */
    private int pageSize = 20;
    /**
     * MoreListView reads this through isFinished to stop load-more.
     */
    private boolean mIsFinished;
    public String newsId;
    public String from;
    /**
     * Set to 2 for news_bianmin sources and 0 otherwise, and sent with every list request.
     */
    public int object_type;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window resizes when the keyboard opens, so the bottom comment bar stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        try {
            // If reading an extra throws, the fields not yet assigned keep their earlier values
            // and setup continues.
            Intent data = getIntent();
            from = data.getStringExtra(TagUtil.PARAM_FROM);
            newsId = data.getStringExtra(TagUtil.PARAM_NEWS_ID);
        } catch (Exception e) {
        }
        if ("news_bianmin".equals(from)) {
            object_type = 2;
        } else {
            object_type = 0;
        }
        common_title.setText("评论列表");
        if (commentDatas == null) {
            commentDatas = new ArrayList<>();
        }
        requestData();

        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull waits 1800 ms, ends the refresh animation, and then reloads page 1.
                // onSuccess or error ends it again when the answer arrives.
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                        mPageNo = 1;
                        requestData();
                    }
                }, 1800);
            }
        });
        ptrLayout.getHeader().setTextBlack(true);

        commentListAdapter = new CommentListAdapter(this, commentDatas);
        mListView.setAdapter(commentListAdapter);
        mListView.setOnLoadListener(new MoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks for the next page, and the refresh header is closed at once rather than
                // when the answer comes.
                mPageNo += 1;
                // 加载另一页评论数据
                requestData();
                ptrLayout.refreshComplete();
            }

            @Override
            public boolean isFinished() {
                return mIsFinished;
            }
        });
        mListView.setOnItemClickListener(this);

        mEmptyView.setReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current mPageNo unchanged.
                requestData();
                ptrLayout.refreshComplete();
            }
        });
    }

    private void requestData() {
        BaseObserver observer = new BaseObserver<List<CommentData>>(this, false) {
            @Override
            public void onSuccess(List<CommentData> commentDatas) {
                // Logs the raw page as JSON.
                Log.i("评论列表", GsonUtils.object2String(commentDatas));
                // Page 1 replaces the list and later pages are appended to it. The adapter always
                // gets the combined list. A page shorter than pageSize is the last one.
                mIsFinished = commentDatas.size() < pageSize;
                // Unlike the detail screen, an empty page still replaces or appends here, so an
                // empty page 1 clears the list.
                if (mPageNo <= 1) {
                    CommentListActivity.this.commentDatas = commentDatas;
                } else {
                    CommentListActivity.this.commentDatas.addAll(commentDatas);
                }
                commentListAdapter.updateData(CommentListActivity.this.commentDatas);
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
        // The news id, page, size and object_type are sent as strings. The request runs on the IO
        // scheduler, and the callbacks run on the main thread.
        RetrofitFactory.getInstance().getCommentList(newsId, "" + mPageNo, "" + pageSize, Utils.getAndroidId(), "" + object_type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Posts the edit text as a new top-level comment, with the parent id "0".
     */
    private void postComment() {
        BaseObserver<CommentData> observer = new BaseObserver<CommentData>(this, false) {
            @Override
            public void onSuccess(CommentData commentData) {
                ToastUtil.toastCenterGravity(CommentListActivity.this, "评论成功！", Toast.LENGTH_SHORT);
                // The new comment is the newest, so the list reloads from page 1.
                mPageNo = 1;
                requestData();
                editComment.setText("");
                editComment.setFocusable(false);
                write.setVisibility(View.VISIBLE);
                Timer timer1 = new Timer();
                timer1.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ((InputMethodManager) editComment.getContext().getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 500);
            }

            @Override
            public void error(Throwable t) {
                // On failure the typed text stays in the field, so the user can send it again.
                t.printStackTrace();
                ToastUtil.toastCenterGravity(CommentListActivity.this, "评论失败！", Toast.LENGTH_SHORT);
            }
        };
        // A comment from news_bianmin is posted with object type 2; any other source uses 0.
        String object_type = "0";
        if ("news_bianmin".equals(from)) {
            object_type = "2";
        }
        // A stored, non-empty token selects the logged-in endpoint, which also gets the user id
        // and token; otherwise the anonymous endpoint is used.
        if(GlobalInfoPreference.getInstance().has("token")&&!GlobalInfoPreference.getInstance().getToken().equals("")) {
            RetrofitFactory.getInstance().postCommentLogin(GlobalInfoPreference.getInstance().getUserId(), newsId, "0", editComment.getText().toString(), Utils.getAndroidId(), object_type, GlobalInfoPreference.getInstance().getToken())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        }else {
            RetrofitFactory.getInstance().postCommentNoLogin(newsId, "0", editComment.getText().toString(), Utils.getAndroidId(), object_type)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        }
    }


    @OnClick({R.id.back_img, R.id.send, R.id.write})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.send:
                postComment();
                break;
            case R.id.write:
                // Hides the write button and makes the edit field focusable and focused. The
                // keyboard is shown 500 ms later from the Timer's thread.
                write.setVisibility(View.GONE);
                editComment.setFocusable(true);
                editComment.setFocusableInTouchMode(true);
                editComment.requestFocus();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) editComment.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editComment, 0);
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes from, the tapped comment and newsId under the keys CommentDetailActivity reads.
        // The comment travels as a Serializable extra, and position i indexes commentDatas
        // directly.
        Intent intent = new Intent(this, CommentDetailActivity.class);
        intent.putExtra(TagUtil.PARAM_FROM, from);
        intent.putExtra(TagUtil.PARAM_COMMENT, commentDatas.get(i));
        intent.putExtra(TagUtil.PARAM_NEWS_ID, newsId);
        startActivity(intent);
    }
}
