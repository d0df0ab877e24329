/*
 * Holds the context, an inflater and the row list that every subclass reads. A null list becomes
 * an empty one, so getCount returns 0. updateData swaps the list and redraws.
 */
package com.torlaza.cn.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mData; the subclasses make the rows.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    public MBaseAdapter(Context context, List<T> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mData = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves whenever the list changes.
        return position;
    }

    public void updateData(List<T> data) {
        // The new list is used directly and not copied.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }
}
