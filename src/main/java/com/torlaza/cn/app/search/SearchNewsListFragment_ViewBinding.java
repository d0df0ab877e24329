/*
 * Binds SearchNewsListFragment's pull-to-refresh frame, empty view and list by id under the given
 * root. Each lookup fails if the id is missing or the view has another type. unbind nulls the
 * target first, so a second call throws, and then clears the three fields.
 */
package com.torlaza.cn.app.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.common.baselib.widget.listrefresh.EmptyViewLayout;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;
import cn.common.baselib.widget.listrefresh.MoreListView;

import com.torlaza.cn.R;

public class SearchNewsListFragment_ViewBinding implements Unbinder {
    private SearchNewsListFragment target;

    /**
     * Looks up every view under the source view it is given.
     */
    @UiThread
    public SearchNewsListFragment_ViewBinding(SearchNewsListFragment target, View source) {
        this.target = target;

        target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.message_list_ptr, "field 'ptrLayout'", IPtrFrameLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyViewLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_message, "field 'mListView'", MoreListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchNewsListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ptrLayout = null;
        target.mEmptyView = null;
        target.mListView = null;
    }
}
