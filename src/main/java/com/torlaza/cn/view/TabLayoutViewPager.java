/*
 * Hosts a scrollable tab strip linked to a ViewPager of news pages, one page per category. getView
 * must run first, since it inflates the layout, binds the views and creates the adapter that
 * initData, setCurrentTab and destory depend on. initData turns each category into a NewsTab, with
 * the first page a HotSpotFragment and the rest NewsListFragments, then refreshes the adapter.
 * Picking a tab moves the pager and calls setSelected on that page's fragment, and destory empties
 * the adapter and removes every fragment in one transaction.
 */
package com.torlaza.cn.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torlaza.cn.R;
import com.torlaza.cn.app.TabEditActivity;
import com.torlaza.cn.app.adapter.TabFragmentAdapter;
import com.torlaza.cn.app.main.HotSpotFragment;
import com.torlaza.cn.app.main.NewsListFragment;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.model.tab.NewsTab;
import com.torlaza.cn.model.tab.SecondCategory;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutViewPager extends LinearLayout implements TabLayout.OnTabSelectedListener {

    Unbinder unbinder;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    TabFragmentAdapter tabFragmentAdapter;

    /*************** 数据 *****************/
    SecondCategory mainData;
    /**
     * Passed to the adapter in getView and created there only if still null.
     */
    public List<NewsTab> fragments;

    FragmentManager fragmentManager;

    public TabLayoutViewPager(Context context) {
        super(context);
    }

    public TabLayoutViewPager getView(FragmentManager fragmentManager) {
        View.inflate(getContext(), R.layout.tablayout_viewpager_view, this);
        unbinder =  ButterKnife.bind(this, this);

        // Selected tab text takes the color string from GlobalInfoPreference, unselected text is
        // black; Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        String color = GlobalInfoPreference.getInstance().getColor();
        tab_layout.setTabTextColors(getResources().getColor(R.color.black), Color.parseColor(color));

        this.fragmentManager = fragmentManager;
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        tabFragmentAdapter = new TabFragmentAdapter(fragmentManager, fragments);
        viewpager.setAdapter(tabFragmentAdapter);
        // The true argument lets the tabs follow later adapter data changes, such as those
        // announced by initData.
        tab_layout.setupWithViewPager(viewpager, true);
        tab_layout.setOnTabSelectedListener(this);

        return this;
    }

    @OnClick({R.id.tab_more})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.tab_more:
                Intent intent = new Intent(getContext(), TabEditActivity.class);
                // Uses the id of the category on the current page; with an empty list, get throws.
                intent.putExtra(TagUtil.PARAM_CATEGORY_ID, fragments.get(viewpager.getCurrentItem()).id);
                getContext().startActivity(intent);
                break;
        }
    }

    public void initData(SecondCategory tabData) {
        mainData = tabData;
        List<Category> categories = mainData.categories;
        // Scrollable mode keeps many category tabs at their natural width instead of squeezing
        // them.
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);

        for (int i = 0; i < categories.size(); i++) {
            NewsTab nt = new NewsTab();
            nt.id = categories.get(i).id;
            nt.title = categories.get(i).name;
            // Only index 0 becomes a HotSpotFragment, e.g. categories A, B, C yield HotSpot,
            // NewsList, NewsList.
            if (i==0) {
                nt.fragment = new HotSpotFragment();
            } else {
                nt.fragment = new NewsListFragment();
            }
            // Each fragment receives its whole Category under PARAM_CATEGORY_SECOND.
            Bundle bundle = new Bundle();
            bundle.putSerializable(TagUtil.PARAM_CATEGORY_SECOND, categories.get(i));
            nt.fragment.setArguments(bundle);
            // Tabs are appended, so a second initData call adds after the existing ones.
            fragments.add(nt);
        }
        tabFragmentAdapter.notifyDataSetChanged();
    }

    public void setCurrentTab(String currentCategoryID) {
        // Returns early when the current page already has that id; otherwise every matching index
        // is selected in turn, so with duplicate ids the last match wins.
        if (fragments.get(viewpager.getCurrentItem()).id.equals(currentCategoryID)) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).id.equals(currentCategoryID)) {
                viewpager.setCurrentItem(i);
                ((BaseFragment)tabFragmentAdapter.getItem(i)).setSelected();
            }
        }
    }

    public void destory() {
        tab_layout.removeAllViews();
        viewpager.removeAllViews();

        // Snapshot taken before clearing the adapter, so the loop below still has every NewsTab
        // even if clear empties the list.
        List<NewsTab> tempfs = new ArrayList<>();
        tempfs.addAll(fragments);
        tabFragmentAdapter.clear();

        tabFragmentAdapter.notifyDataSetChanged();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (NewsTab nw : tempfs) {
            ft.remove(nw.fragment);
        }
        // commitAllowingStateLoss lets the removal run after the host has saved its state, at the
        // cost of that change being lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // The pager is moved only when it is not already on the tab's page; setSelected then runs
        // for the page the pager shows.
        if (viewpager.getCurrentItem() != position) {
            viewpager.setCurrentItem(position);
        }
        ((BaseFragment)tabFragmentAdapter.getItem(viewpager.getCurrentItem())).setSelected();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
