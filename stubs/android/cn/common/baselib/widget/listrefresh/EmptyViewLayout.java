// Stand-in for the cn.common.baselib library, which is not served: the overlay a list shows when it
// has no data or failed to load; a tap on the message asks for a reload.
package cn.common.baselib.widget.listrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EmptyViewLayout extends FrameLayout {

    private TextView mMessage;

    public EmptyViewLayout(Context context) {
        super(context);
        initViews();
    }

    public EmptyViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        mMessage = new TextView(getContext());
        mMessage.setTextColor(Color.parseColor("#999999"));
        mMessage.setTextSize(15);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setVisibility(GONE);
        addView(mMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setReloadClickListener(OnClickListener listener) {
        mMessage.setOnClickListener(listener);
    }

    public void showEmptyView() {
        showEmptyView("暂无数据");
    }

    public void showEmptyView(String text) {
        mMessage.setText(text);
        mMessage.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showLoadFailedView() {
        showEmptyView("加载失败，点击重新加载");
    }

    public void hideEmptyView() {
        mMessage.setVisibility(GONE);
        setVisibility(GONE);
    }
}
