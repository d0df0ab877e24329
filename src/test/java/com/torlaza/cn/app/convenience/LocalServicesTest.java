/*
 * Robolectric tests open the app's fourth tab, check the texts it shows, and follow the activities
 * that its taps start. Each test starts from a fresh TabManageActivity. openTheTab clicks the tab
 * and waits for the first grid label before any check. A tap on a service cell or a shortcut ends
 * in page(), which checks the started web screen's title and the URL its WebView loaded. A tap on
 * an article ends in opensLocalServiceArticle, which checks the detail intent's extras and then
 * waits for the article title.
 */
package com.torlaza.cn.app.convenience;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;

import com.torlaza.cn.R;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.app.webview.BianminWebViewActivity;
import com.torlaza.cn.base.BrowserFragment;
import com.torlaza.cn.model.tab.MainTabManager;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.view.hotspotitem.BianMinServiceView;
import com.torlaza.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local services: the local-services tab with its top items, service cells and articles, the
 * full service list, and the shortcuts in the hot-spot header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class LocalServicesTest {
    /**
     * The eight cell labels the tab must show. The last one opens MoreServiceActivity rather than
     * a web page.
     */
    private static final String[] GRID = {"公交查询", "天气预报", "违章查询", "社保查询", "水电缴费", "快递查询", "医院挂号", "更多服务"};
    private TabManageActivity main;

    @Before
    public void launch() {
        // A fresh launch for each test, so a tab switch or an activity started in one test does
        // not carry into the next.
        main = Device.launch();
    }

    private void openTheTab() {
        main.findViewById(R.id.tabFour).performClick();
        // The grid fills only after the backend answers, so the first label showing is the sign
        // that the tab has loaded.
        assertTrue(Device.waitFor(() -> Device.shows(main, "公交查询"), 10000));
    }

    /**
     * Checks that the activity started the web page screen last, with this title and page.
     */
    private void page(Activity from, String title, String path) {
        // Takes the activity that `from` started last, typed as the web screen.
        BianminWebViewActivity page = Device.follow(from, BianminWebViewActivity.class);
        assertEquals(title, ((TextView) page.findViewById(R.id.common_title)).getText().toString());
        // The WebView is the root view of the BrowserFragment found by its tag.
        WebView web = (WebView) page.getSupportFragmentManager().findFragmentByTag(BrowserFragment.tag).getView();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:\\d+/api/page/" + path));
    }

    private void opensLocalServiceArticle(String id, String title) {
        NewsDetailActivity detail = Device.follow(main, NewsDetailActivity.class);
        // The id and the "news_bianmin" source tag are read from the intent before waiting for the
        // title.
        assertEquals(id, detail.getIntent().getStringExtra(TagUtil.PARAM_NEWS_ID));
        assertEquals("news_bianmin", detail.getIntent().getStringExtra(TagUtil.PARAM_FROM));
        // Only the convenience endpoint answers local-service articles.
        assertTrue(Device.waitFor(() -> Device.shows(detail, title), 10000));
    }

    @Test
    public void theTabShowsTheTopItemsServicesAndArticlesOfTheBackend() {
        openTheTab();
        assertEquals("便民", ((TextView) main.findViewById(R.id.titleName)).getText().toString());
        for (String name : GRID) {
            assertTrue(name, Device.shows(main, name));
        }
        // A label outside GRID must be absent, so an extra cell fails the test.
        assertFalse(Device.shows(main, "火车票"));
        assertTrue(Device.shows(main, "社保卡办理指南"));
        assertTrue(Device.shows(main, "公积金提取流程全解"));
        Device.tap(main, "公积金提取流程全解");
        opensLocalServiceArticle("403", "公积金提取流程全解");

        // Index 3 is zero-based, the same tab that tabFour opens.
        ListView list = MainTabManager.getTab(3).getFragment().getView().findViewById(R.id.list_message);
        // Selects the last row before the footers. With 12 adapter rows and 1 footer, that is
        // position 10. The wait that follows expects an article not shown before.
        list.setSelection(list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
        assertTrue(Device.waitFor(() -> Device.shows(main, "居住证办理需要哪些材料"), 10000));
        assertTrue(Device.shows(main, "夏季用电高峰 错峰用电小贴士"));
        Device.tap(main, "夏季用电高峰 错峰用电小贴士");
        opensLocalServiceArticle("402", "夏季用电高峰 错峰用电小贴士");
    }

    @Test
    public void aPullWithoutNetworkEndsTheRefreshAndSaysSo() {
        openTheTab();
        ListView list = MainTabManager.getTab(3).getFragment().getView().findViewById(R.id.list_message);
        IPtrFrameLayout ptr = (IPtrFrameLayout) list.getParent();
        // Zero close durations let the header close at once, so isRefreshing turns false without
        // waiting on an animation.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        Device.offline(() -> {
            // A finger pulls the list down and lets go.
            long t = SystemClock.uptimeMillis();
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
            // Twelve moves, from y=60 to y=610 in steps of 50, pull the list 600 px below the
            // first touch at y=10.
            for (int y = 60; y <= 610; y += 50) {
                ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
            // The refresh is under way right after release; the offline request must then fail and
            // end it.
            assertTrue(ptr.isRefreshing());
            assertTrue(Device.waitFor(() -> !ptr.isRefreshing(), 10000));
            assertTrue(Device.waitFor(() -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        });
    }

    @Test
    public void aServiceCellOpensItsPageAndTheMoreCellListsAllServices() {
        openTheTab();
        Device.tap(main, "公交查询");
        page(main, "公交查询", "bus");

        Device.tap(main, "更多服务");
        MoreServiceActivity more = Device.follow(main, MoreServiceActivity.class);
        RecyclerView grid = more.findViewById(R.id.moreservicelist);
        // Children appear only once the service list has loaded and been laid out.
        assertTrue(Device.waitFor(() -> grid.getChildCount() > 0, 10000));
        assertEquals("更多服务", ((TextView) more.findViewById(R.id.common_title)).getText().toString());
        // Two sections, each a header over its cells: 1 + 4 + 1 + 5.
        assertEquals(11, grid.getAdapter().getItemCount());
        assertTrue(Device.shows(more, "推荐服务"));
        assertTrue(Device.shows(more, "生活服务"));
        Device.tap(more, "电影票");
        page(more, "电影票", "movie");
    }

    @Test
    public void aShortcutInTheHotSpotHeaderOpensItsPage() {
        // No tab switch here: the default tab's hot-spot header already shows this shortcut.
        assertTrue(Device.waitFor(() -> Device.shows(main, "社保查询"), 10000));
        View shortcut = Device.find(main.getWindow().getDecorView(), "社保查询");
        // Climbs from the label to the enclosing BianMinServiceView. If no ancestor is one, the
        // walk reaches the root and the cast fails, failing the test.
        while (!(shortcut instanceof BianMinServiceView)) {
            shortcut = (View) shortcut.getParent();
        }
        Device.tap(main, "社保查询");
        // This shortcut's page is expected to open with an empty title.
        page(main, "", "social");
    }
}
