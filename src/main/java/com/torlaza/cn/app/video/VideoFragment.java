/*
 * Shows the video section as a row of tabs over a ViewPager, one page per second-level category
 * fetched from the server. initView shows a loading dialog, reads the parent tab from the
 * arguments and connects the empty pager and tab strip. onSelected asks for the categories only
 * while no pages exist. Each category in the reply becomes a NewsTab holding a new
 * VideoListFragment whose arguments carry both the parent tab and that category, and the adapter
 * is then told to refresh. Picking a tab calls setSelected on the pager's current fragment, and
 * pausing this fragment stops all video playback.
 */
package com.torlaza.cn.app.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.TabFragmentAdapter;
import com.torlaza.cn.app.release.ReleaseWindow;
import com.torlaza.cn.app.search.SearchNewsActivity;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.model.tab.MainTabManager;
import com.torlaza.cn.model.tab.NewsTab;
import com.torlaza.cn.model.tab.SecondCategory;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;
import com.torlaza.cn.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 影音专区
 */

public class VideoFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.release)
    ImageView release;
    /**
     * Pages for the pager; the list is handed to the adapter in initView and appended to in
     * onSuccess before notifyDataSetChanged.
     */
    private List<NewsTab> fragments;
    TabFragmentAdapter tabFragmentAdapter;
    private DialogHelper dialogHelper;
    SecondCategory categoryData ;
    MainTabManager.BaseTab tabInfo ;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }



    @Override
    public void initView() {
        if(dialogHelper == null) {
            dialogHelper = new DialogHelper(getActivity());
        }
        dialogHelper.showLoadingDialog(true);
        // After 2000 ms the dialog is removed whatever state the request is in, and a toast
        // reports a missing connection.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                dialogHelper.removeLoadingDialog();
                if (!isNetworkConnected()) {
                    ToastUtil.toastCenterGravity(getActivity(), "您没有网！", Toast.LENGTH_SHORT);
                }
            }
        }, 2000);


        try {
            Bundle data = getArguments();
            // A missing or wrong argument is ignored and tabInfo keeps its earlier value;
            // requestData reads its id.
            this.tabInfo = (MainTabManager.BaseTab)data.getSerializable(TagUtil.PARAM_CATEGORY);


        } catch (Exception e) {

        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        tabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments);
        viewpager.setAdapter(tabFragmentAdapter);
        tab_layout.setupWithViewPager(viewpager, true);
        tab_layout.setOnTabSelectedListener(this);
        String color = GlobalInfoPreference.getInstance().getColor();
        // Unselected tab text is black and the selected tab uses the stored color.
        // Color.parseColor must be able to read that text, as in "#RRGGBB", or it throws.
        tab_layout.setTabTextColors(getResources().getColor(R.color.black), Color.parseColor(color));
    }

    @Override
    protected void onSelected() {
        // Categories load once. After a reply adds pages, later selections send nothing, while a
        // failed or empty reply leaves the list empty so the next selection asks again.
        if (fragments==null || fragments.size() <= 0) {
            requestData();
        }

    }


    private void requestData() {
        BaseObserver<SecondCategory> observer = new BaseObserver<SecondCategory>(getActivity().getApplicationContext(), false) {
            @Override
            public void onSuccess(SecondCategory secondCategory) {
                dialogHelper.removeLoadingDialog();
                categoryData = secondCategory;
                List<Category> categories = secondCategory.categories ;
                tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
                // Pages are added after any already present, so a reply with 5 categories on top
                // of 0 pages gives 5 tabs.
                for(int i = 0; i < categories.size(); i++){
                    NewsTab homeTab = new NewsTab();
                    homeTab.id = categories.get(i).id ;
                    homeTab.title = categories.get(i).name ;
                    homeTab.fragment =new VideoListFragment() ;
                    Bundle data = new Bundle();
                    // VideoListFragment reads these two keys in its initView to build its own
                    // requests.
                    data.putSerializable(TagUtil.PARAM_CATEGORY, tabInfo);
                    data.putSerializable(TagUtil.PARAM_CATEGORY_SECOND,categories.get(i));
                    homeTab.fragment.setArguments(data);
                    fragments.add(homeTab);
                }
                tabFragmentAdapter.notifyDataSetChanged();

            }

            @Override
            public void error(Throwable t) {
            }
        };
        RetrofitFactory.getInstance().getSecondCategory(tabInfo.getId(),GlobalInfoPreference.getInstance().getUserId(),Utils.getAndroidId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The fragment comes from the pager's current item, not from the tab passed in.
        BaseFragment tabFragment = (BaseFragment) tabFragmentAdapter.getItem(viewpager.getCurrentItem());
        tabFragment.setSelected();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @OnClick({R.id.release,R.id.search_layout})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.release:
                new ReleaseWindow(getActivity(),tab_layout).showWindow();
                break ;
            case R.id.search_layout:
                Intent intent = new Intent(getContext(), SearchNewsActivity.class);
                intent.putExtra(TagUtil.PARAM_FROM, "topic");
                startActivity(intent);
                break ;


            default:break ;
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        // Any playing video is stopped whenever this fragment pauses.
        JCVideoPlayer.releaseAllVideos();
    }

}
