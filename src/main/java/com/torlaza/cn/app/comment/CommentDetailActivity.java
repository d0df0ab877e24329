/*
 * Shows one comment with its replies, and lets the user reply to it or to any reply in the list.
 * initView reads the comment and news id from the launching intent, puts the opening comment at
 * the top, and then pages the replies in through requestData. Pull-to-refresh, load-more and the
 * empty view's reload all call requestData, and they share mPageNo, mLoadedPageNo and mIsFinished.
 * Tapping write or a reply sets flag and nickName. The send button reads these to build the reply
 * in postComment, and a successful post reloads page 1.
 */
package com.torlaza.cn.app.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;
import com.torlaza.cn.utils.Utils;
import com.torlaza.cn.view.comment.CommentItemView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommentDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.common_title)
    TextView common_title;
    @BindView(R.id.empty_view)
    EmptyViewLayout mEmptyView;
    @BindView(R.id.message_list_ptr)
    IPtrFrameLayout ptrLayout;
    @BindView(R.id.list_message)
    MoreListView mListView;
    @BindView(R.id.comment_item)
    View commentitem;
    @BindView(R.id.bottom)
    View bottom;
    @BindView(R.id.write)
    View write;
    @BindView(R.id.commenter)
    FrameLayout commenter;
    @BindView(R.id.title_replay_comment)
    TextView titleReplayComment;
    @BindView(R.id.edit_comment)
    EditText editComment;

    /**
     * Backs the adapter. On page 1 onSuccess swaps in the response list object, so the adapter is
     * always handed the current list through updateData.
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
     * Rows per page, sent with each request and used to find the last page. After pages 1 and 2
     * (40 rows), a page 3 of 7 rows appends to 47 and stops load-more.
     */
    private int pageSize = 20;
    /**
     * MoreListView reads this through isFinished to stop asking for further pages.
     */
    private boolean mIsFinished;
    public String newsId;
    public String from;
    /**
     * The comment whose replies are shown. Its id keys both the reply request and each new reply.
     */
    private CommentData comment = new CommentData();

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window resizes when the keyboard opens, so the bottom reply bar stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        try {
            // Extras are read in order. If a step throws, the fields not yet assigned keep their
            // earlier values and setup goes on.
            Intent data = getIntent();
            from = data.getStringExtra(TagUtil.PARAM_FROM);
            comment = (CommentData) data.getSerializableExtra(TagUtil.PARAM_COMMENT);
            newsId = data.getStringExtra(TagUtil.PARAM_NEWS_ID);
            Log.i("newsId", newsId);
        } catch (Exception e) {
        }
        common_title.setText("评论详情");
        if (commentDatas == null) {
            commentDatas = new ArrayList<>();
        }
        // The opening comment is drawn without its reply control and fixed above the reply list.
        CommentItemView commentItemView = new CommentItemView(this).setReply(false).getView(comment);
        commenter.addView(commentItemView);
        requestData();

        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        // A pull resets to page 1 so that onSuccess replaces the list. Either callback ends the
        // refresh animation.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageNo = 1;
                requestData();
            }
        });
        ptrLayout.getHeader().setTextBlack(true);

        commentListAdapter = new CommentListAdapter(this, commentDatas);
        mListView.setAdapter(commentListAdapter);
        mListView.setOnLoadListener(new MoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks for the next page. onSuccess appends it, and error moves mPageNo back if
                // the request fails.
                mPageNo += 1;
                // 加载另一页评论数据
                requestData();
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
                // Retries the current mPageNo without changing it.
                requestData();
            }
        });
    }

    ViewGroup.LayoutParams params;

    private void requestData() {
        BaseObserver observer = new BaseObserver<List<CommentData>>(this, false) {
            @Override
            public void onSuccess(List<CommentData> commentDatas) {
                // An empty response leaves the list as it is. Page 1 replaces the list and later
                // pages are appended to it. A page shorter than pageSize is the last one.
                mIsFinished = commentDatas.size() < pageSize;
                // The reply title is shown only once a page has returned at least one reply.
                if (commentDatas.size() > 0) {
                    titleReplayComment.setVisibility(View.VISIBLE);
                    if (mPageNo <= 1) {
                        CommentDetailActivity.this.commentDatas = commentDatas;
                    } else {
                        CommentDetailActivity.this.commentDatas.addAll(commentDatas);
                    }
                    commentListAdapter.updateData(CommentDetailActivity.this.commentDatas);
                }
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
        // The comment id, page and size are sent as strings. The request runs on the IO scheduler,
        // and its callbacks run on the main thread, where they touch the views.
        RetrofitFactory.getInstance().getCommentDetail("" + comment.getId(), "" + mPageNo, "" + pageSize, Utils.getAndroidId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Sends the edit text as a reply under the opening comment, prefixed with the addressee. With
     * nickName A and the text ok, the content is 回复A：ok.
     */
    private void postComment(String nickName) {
        BaseObserver<CommentData> observer = new BaseObserver<CommentData>(this, false) {
            @Override
            public void onSuccess(CommentData commentData) {
                ToastUtil.toastCenterGravity(CommentDetailActivity.this, "评论成功！", Toast.LENGTH_SHORT);
                // The replies reload from page 1, so the new one shows once.
                mPageNo = 1;
                requestData();
                // After a successful post, the edit field is emptied and loses focus, the write
                // button returns, and the keyboard is toggled off 500 ms later.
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
                // On failure the typed text and the focus stay as they are, so the user can send
                // again.
                t.printStackTrace();
                ToastUtil.toastCenterGravity(CommentDetailActivity.this, "评论失败！", Toast.LENGTH_SHORT);
            }
        };
        // A comment from news_bianmin is posted with object type 2; any other source uses 0.
        String object_type = "0";
        if ("news_bianmin".equals(from)) {
            object_type = "2";
        }
        // A stored, non-empty token selects the logged-in endpoint, which also gets the user id
        // and token; otherwise the anonymous endpoint is used. Both pass the opening comment's id
        // as the parent.
        if(GlobalInfoPreference.getInstance().has("token")&&!GlobalInfoPreference.getInstance().getToken().equals("")) {
            RetrofitFactory.getInstance().postCommentLogin(GlobalInfoPreference.getInstance().getUserId(), newsId, String.valueOf(comment.getId()), "回复" + nickName + "：" + editComment.getText().toString(), Utils.getAndroidId(), object_type, GlobalInfoPreference.getInstance().getToken())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        }else {
            RetrofitFactory.getInstance().postCommentNoLogin(newsId, String.valueOf(comment.getId()), "回复" + nickName + "：" + editComment.getText().toString(), Utils.getAndroidId(), object_type)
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
                // flag 1 addresses the opening comment's author, and flag 2 the nickName saved by
                // onItemClick.
                if (flag == 1) {
                    postComment(comment.getNickName());
                } else if (flag == 2) {
                    postComment(nickName);
                }
                break;
            case R.id.write://点击上面的写评论，还是回复自己
                // Replying to the opening comment hides the write button and makes the edit field
                // focusable and focused. The keyboard is shown 500 ms later from the Timer's
                // thread.
                flag = 1;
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

    //标记要回复谁，给1表示楼主，给2表示在列表里面回复
    int flag = 1;
    /**
     * Author of the reply last tapped in the list; it is read only when flag is 2.
     */
    public String nickName;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //回复评论
        flag = 2;
        // Position i indexes commentDatas directly. The steps after it repeat the write button's
        // focus and keyboard sequence.
        nickName = commentDatas.get(i).getNickName();
        Log.i("列表里的评论", nickName);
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
    }
}
