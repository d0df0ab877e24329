/*
 * Binds SearchNewsActivity's views by resource id under a root view and assigns each bound field.
 * It routes taps on the cancel and clear-history views to target.click. The two clickable views
 * are kept so that unbind can remove their listeners. unbind clears the target first, so a second
 * call throws IllegalStateException, and then sets every bound field to null.
 */
package com.torlaza.cn.app.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlaza.cn.R;

public class SearchNewsActivity_ViewBinding implements Unbinder {
    private SearchNewsActivity target;

    /**
     * The search_cancle view, kept so unbind can detach its click listener.
     */
    private View view2131231171;
    /**
     * The clear_history view, kept for the same reason.
     */
    private View view2131230823;

    @UiThread
    public SearchNewsActivity_ViewBinding(SearchNewsActivity target) {
        // Uses the activity's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchNewsActivity_ViewBinding(final SearchNewsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.search_keyword = Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'search_keyword'", LinearLayout.class);
        target.search_result = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'search_result'", LinearLayout.class);
        target.search_history = Utils.findRequiredViewAsType(source, R.id.search_history, "field 'search_history'", LinearLayout.class);
        target.hot_search = Utils.findRequiredViewAsType(source, R.id.hot_search, "field 'hot_search'", LinearLayout.class);
        target.hot_search_layout = Utils.findRequiredViewAsType(source, R.id.hot_search_layout, "field 'hot_search_layout'", LinearLayout.class);
        target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        // Found as a plain View so one reference serves both the cast field and the listener.
        view = Utils.findRequiredView(source, R.id.search_cancle, "field 'search_cancle' and method 'click'");
        target.search_cancle = Utils.castView(view, R.id.search_cancle, "field 'search_cancle'", TextView.class);
        view2131231171 = view;
        // The debouncing listener ignores taps that arrive before its posted re-enable runs, so a
        // quick double tap reaches click once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // Bound without a cast because the field is a plain View.
        target.search_title = Utils.findRequiredView(source, R.id.search_title, "field 'search_title'");
        view = Utils.findRequiredView(source, R.id.clear_history, "field 'clear_history' and method 'click'");
        target.clear_history = Utils.castView(view, R.id.clear_history, "field 'clear_history'", TextView.class);
        view2131230823 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        target.searchHistoryGone = Utils.findRequiredViewAsType(source, R.id.search_history_gone, "field 'searchHistoryGone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchNewsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a repeated unbind fails the check above.
        this.target = null;

        target.search_keyword = null;
        target.search_result = null;
        target.search_history = null;
        target.hot_search = null;
        target.hot_search_layout = null;
        target.search = null;
        target.viewpager = null;
        target.search_cancle = null;
        target.search_title = null;
        target.clear_history = null;
        target.searchHistoryGone = null;

        view2131231171.setOnClickListener(null);
        view2131231171 = null;
        view2131230823.setOnClickListener(null);
        view2131230823 = null;
    }
}
