/*
 * Pages a ViewPager through a fixed list of fragments, where page i is the fragment at index i.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPageAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public TabPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
        // createFragments returns an empty list, so this constructor gives zero pages.
        mFragments = createFragments();
    }

    public TabPageAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments) {
        super(fm);
        this.mContext = context;
        // The caller's list is used directly, and its size sets the page count.
        mFragments = fragments;
    }

    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> list = new ArrayList<>();

        return list;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public int getCount() {

        return mFragments.size();
    }
}
