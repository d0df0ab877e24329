/*
 * Gives fragments view binding and a selection callback that waits for the view. onCreateView
 * inflates the view, binds it and runs initView, then marks the view ready and delivers any
 * setSelected call that came earlier. onDestroyView clears the flag, so a later setSelected is
 * held until the view is built again.
 */
package com.torlaza.cn.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the tab and list fragments. setSelected() may come before the view exists (a pager
 * selects its first page while it is filled); onSelected() then runs right after initView().
 */
public abstract class BaseFragment<P> extends Fragment {
    protected Activity mActivity;
    private boolean viewReady;
    private boolean selectPending;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Subclasses use this activity; isNetworkConnected falls back to the application context
        // while it is null.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initView();
        // The flag is set only after initView, so onSelected never runs on views that are not yet
        // filled.
        viewReady = true;
        if (selectPending) {
            // The pending flag is cleared before the call, so a held selection is delivered once.
            selectPending = false;
            onSelected();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
    }

    protected abstract int getLayoutId();

    public abstract void initView();

    protected void onSelected() {
    }

    public void setSelected() {
        if (viewReady) {
            onSelected();
        } else {
            // Several calls before the view exists collapse into one onSelected.
            selectPending = true;
        }
    }

    public boolean isNetworkConnected() {
        return BaseActivity.isNetworkConnected(mActivity != null ? mActivity : com.torlaza.cn.AppApplication.getAppContext());
    }
}
