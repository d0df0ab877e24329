/*
 * Runs the main screen with five fixed bottom slots. The presenter loads the tab list and the
 * version info, initTab labels and hides slots, and initFragments adds each tab's fragment to the
 * content frame once. After that, switching tabs only shows and hides fragments and never replaces
 * them. currentIndex is the shared state: it picks the fragment on show and the highlighted slot,
 * and setSelected tells the fragment that it is now in front. Fragments and icons come from
 * MainTabManager.tabLists, while slot labels come from the list passed to initTab.
 */
package com.torlaza.cn.app;

import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.model.mian.VersonBean;
import com.torlaza.cn.model.tab.MainTabManager;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ImageLoadManager;

import java.util.List;

/**
 * 主界面，底部最多五个标签，每个标签对应一个 fragment
 */
public class TabManageActivity extends BaseActivity implements TabManageContract.View {

    @BindView(R.id.tabOne)
    LinearLayout tabOne;
    @BindView(R.id.tabTwo)
    LinearLayout tabTwo;
    @BindView(R.id.tabThree)
    LinearLayout tabThree;
    @BindView(R.id.tabFour)
    LinearLayout tabFour;
    @BindView(R.id.tabFive)
    LinearLayout tabFive;
    @BindView(R.id.content)
    FrameLayout content;
    @BindViews({R.id.tabOneImg, R.id.tabTwoImg, R.id.tabThreeImg, R.id.tabFourImg, R.id.tabFiveImg})
    List<ImageView> tabIcons;
    @BindViews({R.id.tabOneText, R.id.tabTwoText, R.id.tabThreeText, R.id.tabFourText, R.id.tabFiveText})
    List<TextView> tabTexts;

    TabManagePresenter presenter;
    /**
     * Index of the tab on show, the same in MainTabManager.tabLists, tabIcons and tabTexts.
     */
    int currentIndex = 0;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_tab_manage;
    }

    @Override
    protected void createPresenter() {
        presenter = new TabManagePresenter(this);
        // The presenter gets this view right after it is built, before initView calls into it.
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        presenter.initTabData(this);
        presenter.version();
    }

    /**
     * Only the first five tabs get a slot; slots without a tab are hidden.
     */
    @Override
    public void initTab(List<MainTabManager.Tab> tabs) {
        LinearLayout[] tabLayouts = {tabOne, tabTwo, tabThree, tabFour, tabFive};
        for (int i = 0; i < tabLayouts.length; i++) {
            if (i < tabs.size()) {
                tabLayouts[i].setVisibility(View.VISIBLE);
                tabTexts.get(i).setText(tabs.get(i).getTabName());
            } else {
                tabLayouts[i].setVisibility(View.GONE);
            }
        }
        // Any rebuild starts on the first tab, so its fragment is shown and its slot is
        // highlighted.
        currentIndex = 0;
        updateTabs();
        initFragments();
    }

    /**
     * Adds every tab's fragment under its tag, shows the first and hides the rest.
     */
    @Override
    public void initFragments() {
        List<MainTabManager.Tab> tabs = MainTabManager.tabLists;
        // The count is capped at the five slots, so a sixth tab in the list gets no fragment.
        int size = Math.min(tabs.size(), tabIcons.size());
        // With no tabs, nothing is added and no fragment gets setSelected.
        if (size == 0) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < size; i++) {
            MainTabManager.Tab tab = tabs.get(i);
            transaction.add(R.id.content, tab.getFragment(), tab.getTag());
            if (i == currentIndex) {
                transaction.show(tab.getFragment());
            } else {
                transaction.hide(tab.getFragment());
            }
        }
        // Allowing state loss lets the commit run even after the activity has saved its state. The
        // cost is that such a commit is not restored.
        transaction.commitAllowingStateLoss();
        // The shown fragment does its first fetch in onSelected.
        tabs.get(currentIndex).getFragment().setSelected();
    }

    /**
     * Shows tab index and hides tab oldIndex.
     */
    @Override
    public void changeFragment(int index, int oldIndex) {
        if (index == oldIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The hide and the show are in one transaction, so the old and new fragments are never on
        // screen together.
        transaction.hide(MainTabManager.getTab(oldIndex).getFragment());
        transaction.show(MainTabManager.getTab(index).getFragment());
        transaction.commitAllowingStateLoss();
        // currentIndex must change before updateTabs runs, or the old slot would keep the
        // highlight.
        currentIndex = index;
        updateTabs();
        MainTabManager.getTab(index).getFragment().setSelected();
    }

    /**
     * The selected tab gets its click icon and the theme colour, the others their normal icon.
     */
    private void updateTabs() {
        List<MainTabManager.Tab> tabs = MainTabManager.tabLists;
        int size = Math.min(tabs.size(), tabIcons.size());
        for (int i = 0; i < size; i++) {
            MainTabManager.Tab tab = tabs.get(i);
            if (i == currentIndex) {
                ImageLoadManager.loadImage(tabIcons.get(i), tab.getTabSelectedImg());
                // Color.parseColor throws IllegalArgumentException when the stored colour string
                // cannot be parsed.
                tabTexts.get(i).setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
            } else {
                ImageLoadManager.loadImage(tabIcons.get(i), tab.getTabNormalImg());
                tabTexts.get(i).setTextColor(ContextCompat.getColor(this, R.color.text_global));
            }
        }
    }

    /**
     * 有新版本时提示
     */
    @Override
    public void getVersion(VersonBean.DataBean bean) {
        // A null bean or an empty content means there is no notice, so no dialog is shown.
        if (bean == null || TextUtils.isEmpty(bean.getContent())) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage(bean.getContent())
                .setPositiveButton("确定", null)
                .show();
    }

    @OnClick({R.id.tabOne, R.id.tabTwo, R.id.tabThree, R.id.tabFour, R.id.tabFive})
    public void onViewClicked(View view) {
        int index;
        switch (view.getId()) {
            case R.id.tabOne:
                index = 0;
                break;
            case R.id.tabTwo:
                index = 1;
                break;
            case R.id.tabThree:
                index = 2;
                break;
            case R.id.tabFour:
                index = 3;
                break;
            case R.id.tabFive:
                index = 4;
                break;
            default:
                return;
        }
        // With three tabs, a click on slot four gives index 3, which is not below 3, so it is
        // ignored.
        if (index >= MainTabManager.tabLists.size()) {
            return;
        }
        // A click on the slot already on show returns early in changeFragment, so setSelected is
        // not called again.
        changeFragment(index, currentIndex);
    }
}
