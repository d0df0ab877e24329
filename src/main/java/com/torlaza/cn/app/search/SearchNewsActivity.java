/*
 * Shows a news search screen with two panels: a keyword panel and a result panel. The keyword
 * panel holds saved history tags and, when the screen is opened from "home", a hot-search tag
 * group fetched from the server. The result panel holds a one-page ViewPager with a
 * SearchNewsListFragment. Pressing Enter in the search box or tapping a history tag calls search,
 * which swaps the panels, passes the keyword to the current fragment and reloads it, then rebuilds
 * the fragment list and adapter. initFragment reads the keyword field rather than search's
 * parameter, so callers set that field first.
 */
package com.torlaza.cn.app.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.common.baselib.utils.Utils;
import cn.common.baselib.widget.MultipleTextViewGroup;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.TabPageAdapter;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.search.HotSearchData;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsActivity extends BaseActivity {
    @BindView(R.id.search_keyword)
    LinearLayout search_keyword;
    @BindView(R.id.search_result)
    LinearLayout search_result;
    @BindView(R.id.search_history)
    LinearLayout search_history;
    @BindView(R.id.hot_search)
    LinearLayout hot_search;
    @BindView(R.id.hot_search_layout)
    LinearLayout hot_search_layout;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.search_cancle)
    TextView search_cancle;
    @BindView(R.id.search_title)
    View search_title;
    @BindView(R.id.clear_history)
    TextView clear_history;
    @BindView(R.id.search_history_gone)
    TextView searchHistoryGone;
    /**
     * Stored history as read in initView; history tags are looked up in it by tap position, so it
     * must match the tag view built from it.
     */
    List<String> searchHistoryList;
    /**
     * Last keyword searched; initFragment puts it into each new fragment's arguments.
     */
    public String keyword;
    /**
     * Kept from the hot-search response so a tag tap can find the article at the tapped position.
     */
    HotSearchData hotSearchData;

    /**
     * Holds exactly one SearchNewsListFragment, replaced each time initFragment runs.
     */
    ArrayList<Fragment> mFragments;
    TabPageAdapter tabPageAdapter;

    /**
     * Entry point, read from the intent extra unless set before initView; only "home" turns on hot
     * searches.
     */
    public String from;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_search_news;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void initView() {
        // Color.parseColor throws on a string it cannot parse, so the stored theme color must be
        // in a form such as #RRGGBB.
        search_cancle.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        clear_history.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        // Any failure reading the intent is swallowed and leaves from unchanged, possibly null;
        // the equals check below handles null.
        try {
            if (TextUtils.isEmpty(from)) {
                Intent data = getIntent();
                from = data.getStringExtra(TagUtil.PARAM_FROM);
            }
        } catch (Exception e) {

        }
        searchHistoryList = GlobalInfoPreference.getInstance().getNewsSearchHistory();
        // With no stored history the header row is hidden and no tag view is added.
        if (searchHistoryList != null && searchHistoryList.size() > 0) {
            search_title.setVisibility(View.VISIBLE);
            MultipleTextViewGroup historyView = ViewHelper.getMultipleTextViewGroup(this, searchHistoryList);
            historyView.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
                @Override
                public void onMultipleTVItemClick(View view, int position) {
                    // A history tap searches with the stored text but does not write it to history
                    // again, unlike the Enter key.
                    keyword = searchHistoryList.get(position);
                    search.setText(keyword);
                    search(keyword);
                }
            });
            search_history.addView(historyView);
        } else {
            search_title.setVisibility(View.GONE);
        }
        search.setOnKeyListener(new View.OnKeyListener() { // 输入完后按键盘上的搜索键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This acts only on the key-up of ENTER, so one press searches once. Empty or
                // blank input is ignored, and the keyword is trimmed before it is saved.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!TextUtils.isEmpty(search.getText().toString().trim())) {
                        Utils.hideSoftKeyBoard(SearchNewsActivity.this, viewpager);
                        keyword = search.getText().toString().trim();
                        // Saved before the search runs; the history tags on screen are built once
                        // in initView and do not pick this up.
                        GlobalInfoPreference.getInstance().setNewsSearchHistory(keyword);
                        search(keyword);
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        // Any value other than "home", including null, hides the hot-search section without a
        // request.
        if (!"home".equals(from)) {
            hot_search_layout.setVisibility(View.GONE);
        } else {
            getHotNewsKeyWord();
        }

        // The first fragment gets whatever keyword holds, which is null unless it was set before
        // initView.
        initFragment();
    }

    /**
     * Each call replaces the fragment list, the adapter and the page listener; the new fragment
     * reads the keyword from its arguments when its view starts.
     */
    private void initFragment() {
        mFragments = new ArrayList<>();
        Bundle data = new Bundle();
        final SearchNewsListFragment fragment = new SearchNewsListFragment();
        data.putString(TagUtil.PARAM_KEYWORD, keyword);
        fragment.setArguments(data);
        mFragments.add(fragment);
        // The page's id names the fragment in the FragmentManager, so each new fragment gets its own
        // and is the one shown, rather than the last search's fragment reattached.
        tabPageAdapter = new TabPageAdapter(getSupportFragmentManager(), this, mFragments) {
            @Override
            public long getItemId(int position) {
                return System.identityHashCode(fragment);
            }
        };
        viewpager.setAdapter(tabPageAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((SearchNewsListFragment) mFragments.get(0)).setSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Requests hot titles on an IO thread and handles the reply on the main thread, where views
     * may be changed.
     */
    private void getHotNewsKeyWord() {
        BaseObserver<HotSearchData> observer = new BaseObserver<HotSearchData>(this, false) {

            @Override
            public void onSuccess(final HotSearchData data) {
                hotSearchData = data;
                // An empty title list hides the section; otherwise a new tag view is added to
                // hot_search.
                if (data.getTitleList().size() > 0) {
                    hot_search_layout.setVisibility(View.VISIBLE);
                    MultipleTextViewGroup hotView = ViewHelper.getMultipleTextViewGroup(SearchNewsActivity.this, data.getTitleList());
                    if (hotView != null) {
                        hotView.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
                            @Override
                            public void onMultipleTVItemClick(View view, int position) {
                                Intent intent = new Intent(SearchNewsActivity.this, NewsDetailActivity.class);
                                // The tapped position indexes articles, so titles and articles
                                // must share order and length.
                                intent.putExtra(TagUtil.PARAM_NEWS_ID, hotSearchData.articles.get(position).id);
                                intent.putExtra(TagUtil.PARAM_FROM, "news_for_other");
                                startActivity(intent);
                            }
                        });
                        hot_search.addView(hotView);
                    }
                } else {
                    hot_search_layout.setVisibility(View.GONE);
                }
            }

            // Failures are ignored, and the section keeps its current visibility.
            @Override
            public void error(Throwable t) {
            }
        };
        RetrofitFactory.getInstance().getHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Shows the result panel, gives the keyword to the current fragment and reloads it, then calls
     * initFragment, which installs a new fragment built from the keyword field.
     */
    public void search(String keyword) {
        search_keyword.setVisibility(View.GONE);
        search_result.setVisibility(View.VISIBLE);
        viewpager.setCurrentItem(0);
        ((SearchNewsListFragment) mFragments.get(0)).setKeyword(keyword);
        ((SearchNewsListFragment) mFragments.get(0)).setSelected();
        initFragment();
    }


    /**
     * Cancel closes the screen. Clear history hides the header, removes the tag view and clears
     * stored history; the keyword and shown results stay.
     */
    @OnClick({R.id.search_cancle, R.id.clear_history})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.search_cancle:
                finish();
                break;
            case R.id.clear_history:
                search_title.setVisibility(View.GONE);
                search_history.removeAllViews();
                GlobalInfoPreference.getInstance().clearNewsSearchHistory();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the views and click handlers declared above, using the window's decor view as
        // the root.
        ButterKnife.bind(this);
    }

}
