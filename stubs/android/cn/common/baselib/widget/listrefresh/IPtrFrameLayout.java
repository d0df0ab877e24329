// Stand-in for the cn.common.baselib library, which is not served: the ultra-ptr pull-to-refresh
// frame with the classic header, whose texts can be switched to black.
package cn.common.baselib.widget.listrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class IPtrFrameLayout extends PtrFrameLayout {

    private Header mHeader;

    public IPtrFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public IPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        mHeader = new Header(getContext());
        setHeaderView(mHeader);
        addPtrUIHandler(mHeader);
    }

    public Header getHeader() {
        return mHeader;
    }

    /**
     * The header remembers its last refresh time under the given object's class name.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        mHeader.setLastUpdateTimeRelateObject(object);
    }

    public static class Header extends PtrClassicDefaultHeader {

        public Header(Context context) {
            super(context);
        }

        /**
         * Black texts for light pages, white ones otherwise.
         */
        public void setTextBlack(boolean black) {
            setTextColor(this, black ? Color.BLACK : Color.WHITE);
        }

        private static void setTextColor(View view, int color) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setTextColor(group.getChildAt(i), color);
                }
            }
        }
    }
}
