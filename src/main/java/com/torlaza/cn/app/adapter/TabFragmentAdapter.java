package com.torlaza.cn.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torlaza.cn.model.tab.NewsTab;

import java.util.List;

/**
 * Pages are the fragments of the NewsTab list, titled with NewsTab.title. The caller's list is
 * used directly, so tabs it appends show after notifyDataSetChanged. A state adapter keeps its
 * own fragment list and never looks fragments up by tag, so a pager rebuilt on the same
 * FragmentManager does not pick up the old pages.
 */
public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private List<NewsTab> tabs;

    public TabFragmentAdapter(FragmentManager fm, List<NewsTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    /**
     * Empties the shared list; call notifyDataSetChanged afterwards.
     */
    public void clear() {
        tabs.clear();
    }
}
