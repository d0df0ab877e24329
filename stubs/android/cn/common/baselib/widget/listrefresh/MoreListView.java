// Stand-in for the cn.common.baselib library, which is not served: a ListView with a "加载中..."
// footer that asks its OnLoadListener for the next page when the end of the list comes into view.
package cn.common.baselib.widget.listrefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class MoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();

        boolean isFinished();
    }

    private OnLoadListener mOnLoadListener;
    private TextView mFooterText;
    private ListAdapter mAdapter;
    /**
     * True from onLoad, and from setAdapter, until the adapter's data changes: no page is asked
     * for before the first one has arrived.
     */
    private boolean mLoading;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mLoading = false;
            if (mOnLoadListener != null && mOnLoadListener.isFinished()) {
                hideLoadMore();
            }
        }
    };

    public MoreListView(Context context) {
        super(context);
        initViews();
    }

    public MoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        FrameLayout footer = new FrameLayout(getContext());
        mFooterText = new TextView(getContext());
        mFooterText.setText("加载中...");
        mFooterText.setTextColor(Color.parseColor("#999999"));
        mFooterText.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterText.setPadding(0, padding, 0, padding);
        footer.addView(mFooterText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mLoading = true;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * Hides the footer until the next load starts.
     */
    public void hideLoadMore() {
        mFooterText.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnLoadListener == null || mLoading || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount && !mOnLoadListener.isFinished()) {
            mLoading = true;
            mFooterText.setVisibility(VISIBLE);
            mOnLoadListener.onLoad();
        }
    }
}
