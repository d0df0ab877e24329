/*
 * Lists system notices and opens the detail screen for a tapped row. Pull-to-refresh, load-more
 * and the empty view's reload button all lead to requestData. requestData fetches the notice list
 * with the stored token and copies it into listData before handing it to the adapter. mIsRefresh
 * marks a request in flight, so load-more and reload do not start another one. mPageNo is raised
 * by load-more and stepped back by dataIsEmpty and loadFailed, but requestData sends no page
 * number. A row tap reads the notice id from listData.messageList by position.
 */
package com.torlaza.cn.app.me.msgnotice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.common.baselib.utils.TextFormater;
import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.me.notice.SystemMessageData;
import com.torlaza.cn.model.me.notice.SystemMessageItem;
import com.torlaza.cn.utils.GlobalInfoPreference;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * These three views are looked up with findViewById in initView rather than bound by
     * annotation.
     */
    MoreListView mListView;

    EmptyViewLayout mEmptyView;
    IPtrFrameLayout ptrLayout;
    @BindView(R.id.txt_title)
    TextView txt_title;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    /**
     * The load listener's isFinished returns this flag. It becomes true after a successful
     * response and is never set back to false in this class.
     */
    private boolean mIsFinished;
    SystemMessageData listData;
    MyAdapter noticeAdapter;
    /**
     * True from the start of requestData until onSuccess, dataIsEmpty or loadFailed clears it.
     */
    private boolean mIsRefresh = false;

    /**
     * 1-based page counter, reset to 1 before the first load.
     */
    private int mPageNo = 1;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.notice_mian_layout;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    public void initView() {

        // This object is kept for the whole life of the activity. Each response is copied into its
        // messageList rather than replacing it, so row taps and the adapter read from the same
        // holder.
        listData = new SystemMessageData();
        mListView = findViewById(R.id.list_message);
        mEmptyView = findViewById(R.id.empty_view);
        ptrLayout = findViewById(R.id.message_list_ptr);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request starts one second after the pull. The header stays open until a
                // response handler calls refreshComplete.
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestData();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });
        ptrLayout.getHeader().setTextBlack(true);
        // The adapter starts with a null list, and getCount reports 0 for it until updateData is
        // called.
        noticeAdapter = new MyAdapter(this, null);
        mListView.setAdapter(noticeAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadListener(new MoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Ignored while a request is pending. Otherwise the page is advanced before the
                // request: page 1 becomes 2, and if the answer is null, dataIsEmpty brings it back
                // to 1.
                if (!mIsRefresh) {
                    mPageNo++;
                    requestData();
                }
            }

            @Override
            public boolean isFinished() {
                return mIsFinished;
            }
        });
        mEmptyView.setReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload leaves mPageNo unchanged and is skipped while a request is in flight.
                if (!mIsRefresh) {
                    requestData();
                }
            }
        });


        txt_title.setText("公告");
        iv_back.setOnClickListener(this);

        mPageNo = 1;
        requestData();
    }

    private void requestData() {
        try {
            // Set before subscribing so that a load-more or reload during the network wait is
            // ignored.
            mIsRefresh = true;
            RetrofitFactory.getInstance().getSystemNotice(GlobalInfoPreference.getInstance().getToken())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SystemMessageData>(this) {
                        @Override
                        public void onSuccess(SystemMessageData systemMessageData) {
                            // A null body counts as no data. dataIsEmpty releases the header and
                            // resets the flags.
                            if (systemMessageData == null) {
                                dataIsEmpty();
                                return;
                            }
                            // Old rows are cleared before the new ones are added, so a repeated
                            // pull-to-refresh does not duplicate entries.
                            if (systemMessageData != null) {
                                listData.messageList.clear();
                            }
                            listData.messageList.addAll(systemMessageData.messageList);

                            ptrLayout.refreshComplete();
                            mEmptyView.hideEmptyView();
                            // All notices come in one answer, so there is no next page.
                            mIsFinished = true;
                            mIsRefresh = false;
                            noticeAdapter.updateData(listData.messageList);

                        }
                    });

        } catch (Exception e) {
            // This catch covers only building and subscribing. onSuccess runs later on the main
            // thread, outside this try.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position indexes messageList directly. An index outside it throws, the catch
            // below takes the exception, and no screen opens.
            String noitceId = listData.messageList.get(position).noticeId;
            Intent intent = new Intent(this, MessageDetailActivity.class);
            intent.putExtra("noticeId", noitceId);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the header and shows the empty view only when the first page came back empty. It
     * then steps the page back so the next load-more asks for the same page: page 3 becomes 2, and
     * page 1 becomes 0 and is clamped to 1.
     */
    public void dataIsEmpty() {
        try {
            ptrLayout.refreshComplete();
            if (mPageNo == 1) {
                mEmptyView.showEmptyView();
            }
            mPageNo--;
            if (mPageNo < 1) mPageNo = 1;
            mIsRefresh = false;
        } catch (Exception e) {
            e.printStackTrace();
            mIsRefresh = false;
        }
    }

    /**
     * Works like dataIsEmpty, but on page 1 it shows the load-failed view instead of the empty
     * view.
     */
    public void loadFailed() {
        try {
            ptrLayout.refreshComplete();
            if (mPageNo == 1) {
                mEmptyView.showLoadFailedView();
            }
            mPageNo--;
            if (mPageNo < 1) mPageNo = 1;
            mIsRefresh = false;
        } catch (Exception e) {
            e.printStackTrace();
            mIsRefresh = false;
        }
    }


    /**
     * Row adapter over SystemMessageItem. It uses the mData list and mLayoutInflater inherited
     * from MBaseAdapter.
     */
    public class MyAdapter extends MBaseAdapter<SystemMessageItem> {

        public MyAdapter(Context context, List<SystemMessageItem> data) {
            super(context, data);
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public SystemMessageItem getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when the list has none to recycle. Its two TextViews are
            // cached in a ViewHolder stored as the view's tag, and recycled rows reuse them
            // without another lookup.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.notice_system_list_item, parent, false);
                viewHolder.notice_name = convertView.findViewById(R.id.notice_name);
                viewHolder.notice_time = convertView.findViewById(R.id.notice_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SystemMessageItem systemNotice = getItem(position);
            viewHolder.notice_name.setText(systemNotice.noticeTitle);
            try {
                // The time is parsed the same way as on the detail screen: an empty value or one
                // that cannot be parsed leaves the time blank.
                if (!TextUtils.isEmpty(systemNotice.noticeTime)) {
                    long longTimes = Long.parseLong(systemNotice.noticeTime);
                    viewHolder.notice_time.setText(TextFormater.getTimeformat3(longTimes));
                } else {
                    viewHolder.notice_time.setText("");
                }
            } catch (Exception e) {
                viewHolder.notice_time.setText("");
                e.printStackTrace();
            }

            return convertView;
        }

        public class ViewHolder {
            TextView notice_name;
            TextView notice_time;


        }
    }


}
