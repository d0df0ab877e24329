/*
 * Robolectric tests that launch the app and drive its news tab much as a finger would, then check
 * what the tab shows and which screens it opens. The helpers work down from the activity: home
 * finds the MainFragment's view, channels and selectChannel use its TabLayout, page and list reach
 * the current pager page and its ListView, and titles, row and layout read that list's rows. Each
 * test starts from its own Device.launch, and most wait for the first page of rows before acting.
 * Calls of Device.waitFor with a condition that is never true serve as fixed pauses that run out
 * their whole time. The pull gesture needs settle rather than waitFor to finish its animation.
 */
package com.torlaza.cn.app.main;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.app.webview.BianminWebViewActivity;
import com.torlaza.cn.db.IndexNewsDao;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.host.Device;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news tab: its channel pager, the hot-spot list with its header, the other channels' lists, and
 * opening an item, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTabTest {

    /** The news tab's view (the first bottom tab). */
    static View home(TabManageActivity main) {
        // Returns the view of the first MainFragment the activity's fragment manager holds.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                return fragment.getView();
            }
        }
        // Failing here with a message is clearer than a NullPointerException in a later
        // findViewById.
        throw new AssertionError("no news tab");
    }

    /**
     * The tab captions in tab order; a tab with no text would show up as "null" through
     * String.valueOf.
     */
    static List<String> channels(TabManageActivity main) {
        TabLayout tabs = home(main).findViewById(R.id.tab_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    static Fragment page(TabManageActivity main) {
        ViewPager pager = home(main).findViewById(R.id.viewpager);
        // list calls getView on the result, so this only works while getItem returns the fragment
        // that is on show at the current position.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The list of the channel on show. */
    static ListView list(TabManageActivity main) {
        return page(main).getView().findViewById(R.id.list_message);
    }

    /** The titles of the news rows the list holds, in order. */
    static List<String> titles(ListView list) {
        // The adapter's count covers header positions as well, and those items are not NewsData,
        // so only real news rows are collected.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewsData) {
                titles.add(((NewsData) item).title);
            }
        }
        return titles;
    }

    static void selectChannel(TabManageActivity main, String name) {
        TabLayout tabs = home(main).findViewById(R.id.tab_layout);
        // If the name is not a tab, indexOf gives -1, getTabAt returns null and select throws; the
        // pause afterwards gives the pager time to switch and the page time to start loading.
        tabs.getTabAt(channels(main).indexOf(name)).select();
        Device.waitFor(() -> false, 300);
    }

    /** Scrolls down by finger until the end of the list is in view. */
    static void scrollToEnd(ListView list) {
        // The loop stops once the last position is visible, or after 40 half-height steps; for an
        // 800px list that is 400px a step, or 16000px at most.
        for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // The pause lets the list react to reaching its end, for example by asking for the next
        // page.
        Device.waitFor(() -> false, 200);
    }

    /**
     * Pulls the list down by finger from its top, which asks for a refresh, and waits until the
     * list holds the given number of rows and the frame is back at rest.
     */
    static void pullToRefresh(ListView list, int rows) {
        // Jumps back to the first row so the pull starts with the list at its top.
        list.setSelection(0);
        Device.waitFor(() -> false, 200);
        PtrFrameLayout frame = (PtrFrameLayout) list.getParent();
        // Saved so the wait below can tell when the frame has slid the list back to where it was.
        int top = list.getTop();
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        // The gesture goes down at y=50, makes ten moves 20ms and 60px apart, and comes up at
        // y=650 at t+220: a 600px pull at mid-width.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 50 + i * 60, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 650, 0));
        // The refresh has to be under way as soon as the finger lifts, before any looper task
        // runs.
        assertTrue(frame.isRefreshing());
        // Done only when all three hold: the expected row count, the refresh over, and the list
        // back at its saved top.
        assertTrue(settle(() -> titles(list).size() == rows && !frame.isRefreshing() && list.getTop() == top, 10000));
    }

    /**
     * Like Device.waitFor, but lets a millisecond of the clock pass after each task: the frame's
     * scroll animation posts itself until its time is up, which waitFor would run forever.
     */
    static boolean settle(BooleanSupplier condition, long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline uses the real clock, because the loop itself moves the shadow clock
        // forward.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // When no task is queued, it sleeps 5ms of real time so work on other threads can post
            // its results; otherwise it runs one task.
            if (looper.isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return false;
                }
            } else {
                looper.runOneTask();
            }
            // Each pass moves the shadow clock 1ms, so a 300ms scroll-back finishes after about
            // 300 passes.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        return true;
    }

    /** The row showing the given title, scrolled into view. */
    static View row(ListView list, String title) {
        // The search starts after the header views, so header content with the same title is never
        // matched.
        int position = list.getHeaderViewsCount();
        while (position < list.getCount() && !(list.getAdapter().getItem(position) instanceof NewsData
                && title.equals(((NewsData) list.getAdapter().getItem(position)).title))) {
            position++;
        }
        assertTrue("no row " + title, position < list.getCount());
        // Selecting the position brings the row into the visible children, whose index is the
        // position minus the first visible position.
        list.setSelection(position);
        Device.waitFor(() -> false, 200);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Which of NewsItem's layouts a row shows. */
    static String layout(View row) {
        // The checks run in order, and the first one that matches wins. Video comes first. A row
        // with img_size is a gallery when that count is visible ("gallery 4图") and an ad when it
        // is not. Then img2, img1 and img0 are tried in turn.
        if (row.findViewById(R.id.jc_video) != null) {
            return "video";
        }
        TextView count = row.findViewById(R.id.img_size);
        if (count != null) {
            return count.getVisibility() == View.VISIBLE ? "gallery " + count.getText() : "ad";
        }
        if (row.findViewById(R.id.img2) != null) {
            return "three images";
        }
        if (row.findViewById(R.id.img1) != null) {
            return "two images";
        }
        View img = row.findViewById(R.id.img0);
        if (img == null) {
            return "text";
        }
        // When img0 sits in the same parent as the title it is reported as a big image, otherwise
        // as a side image.
        return img.getParent() == row.findViewById(R.id.title).getParent() ? "big image" : "side image";
    }

    /**
     * Returns the visible TextViews with the given id, in depth-first order.
     */
    static List<String> texts(ViewGroup group, int id) {
        List<String> texts = new ArrayList<>();
        collect(group, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still counted.
        if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    @Test
    public void theNewsTabShowsOnePagePerChannelAndLoadsThePageSelected() {
        TabManageActivity main = Device.launch();
        View home = home(main);
        ImageView logo = home.findViewById(R.id.logo);
        // The backend's logo is three times as wide as high, unlike the square placeholder.
        assertTrue(Device.waitFor(() -> logo.getDrawable() != null
                && logo.getDrawable().getIntrinsicWidth() > 2 * logo.getDrawable().getIntrinsicHeight(), 5000));
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_layout).getVisibility());
        assertTrue(home.findViewById(R.id.release).isShown());
        // The channel names and their order must match exactly; the first channel opens on the
        // hot-spot page.
        assertEquals(Arrays.asList("热点", "北京", "新闻", "科技", "体育"), channels(main));
        assertTrue(page(main) instanceof HotSpotFragment);

        selectChannel(main, "北京");
        assertTrue(page(main) instanceof NewsListFragment);
        ListView list = list(main);
        // Any row at all means the Beijing page has loaded, and the exact titles are compared
        // afterwards.
        assertTrue(Device.waitFor(() -> titles(list).size() > 0, 10000));
        assertEquals(Arrays.asList("北京地铁新线路年底开通 运营里程再增长", "市区多条道路今起实施交通管制",
                "周末好去处：城区公园花展开幕", "老城区胡同改造完成 居民生活更便利"), titles(list));
        Device.screenshot(main, "news-channel-beijing");
    }

    @Test
    public void theHotSpotListShowsItsHeaderAndRowsLoadsMoreAtTheEndAndRefreshesOnPull() {
        TabManageActivity main = Device.launch();
        ListView list = list(main);
        // The hot-spot channel's first page is ten news rows.
        assertTrue(Device.waitFor(() -> titles(list).size() == 10, 10000));

        // The list is still at its top here, so child 0 is the header view.
        ViewGroup header = (ViewGroup) list.getChildAt(0);
        assertEquals(Arrays.asList("北京地铁新线路年底开通 运营里程再增长", "今年全国夏粮收购进展顺利"),
                texts(header, R.id.title).subList(0, 2));
        assertEquals(Arrays.asList("置顶", "置顶"), texts(header, R.id.foot1_tag).subList(0, 2));
        assertEquals("便民", ((TextView) header.findViewById(R.id.bianmin_title)).getText().toString());
        assertEquals(Arrays.asList("公交查询", "天气预报", "违章查询", "社保查询"), Arrays.asList(
                ((TextView) header.findViewById(R.id.bianmin_text0)).getText().toString(),
                ((TextView) header.findViewById(R.id.bianmin_text1)).getText().toString(),
                ((TextView) header.findViewById(R.id.bianmin_text2)).getText().toString(),
                ((TextView) header.findViewById(R.id.bianmin_text3)).getText().toString()));
        LinearLayout liked = header.findViewById(R.id.user_like_view);
        // The header's liked-items block holds three titled entries.
        assertEquals(3, texts(liked, R.id.title).size());

        assertEquals("text", layout(row(list, "市区多条道路今起实施交通管制")));
        assertEquals("gallery 4图", layout(row(list, "周末好去处：城区公园花展开幕")));
        assertEquals("three images", layout(row(list, "老城区胡同改造完成 居民生活更便利")));
        assertEquals("ad", layout(row(list, "夏日清凉季 家电五折起")));
        assertEquals("side image", layout(row(list, "多地出台措施促进消费回升")));
        assertEquals("big image", layout(row(list, "高校毕业生就业服务月启动")));
        Device.screenshot(main, "news-hot-rows");

        scrollToEnd(list);
        // A second page was appended, and index 10 is its first row.
        assertTrue(Device.waitFor(() -> titles(list).size() >= 20, 10000));
        assertEquals("video", layout(row(list, "精彩集锦：联赛最佳进球")));
        assertEquals("卫星互联网组网再添新星", titles(list).get(10));

        // Pulling to refresh replaces both pages with a single page of ten rows.
        pullToRefresh(list, 10);
        assertEquals("市区多条道路今起实施交通管制", titles(list).get(0));
    }

    @Test
    public void anotherChannelPagesItsRowsAndRefreshesOnPull() {
        TabManageActivity main = Device.launch();
        selectChannel(main, "新闻");
        ListView list = list(main);
        assertTrue(Device.waitFor(() -> titles(list).size() == 10, 10000));
        assertEquals("今年全国夏粮收购进展顺利", titles(list).get(0));
        // The row is looked up on this channel's list, and its second footer is expected to be
        // GONE.
        assertEquals("rows keep their footer 2 hidden", View.GONE, row(list, "多地出台措施促进消费回升").findViewById(R.id.layout_foot2).getVisibility());

        scrollToEnd(list);
        // This channel's second page adds exactly one row, taking the count to 11.
        assertTrue(Device.waitFor(() -> titles(list).size() == 11, 10000));
        assertEquals("图书馆推出自助借还服务", titles(list).get(10));

        pullToRefresh(list, 10);
        assertEquals("今年全国夏粮收购进展顺利", titles(list).get(0));
    }

    @Test
    public void pagingStopsAtTheLastPage() {
        TabManageActivity main = Device.launch();
        ListView list = list(main);
        assertTrue(Device.waitFor(() -> titles(list).size() == 10, 10000));
        // Two more scrolls to the end take the list from 10 rows to 20 and then to 30.
        for (int rows = 20; rows <= 30; rows += 10) {
            scrollToEnd(list);
            int expected = rows;
            assertTrue(Device.waitFor(() -> titles(list).size() == expected, 10000));
        }
        // A further scroll to the end, followed by 1.5s of waiting, must neither add rows nor
        // repeat any.
        scrollToEnd(list);
        Device.waitFor(() -> false, 1500);
        assertEquals(30, titles(list).size());
        assertEquals(30, titles(list).stream().distinct().count());
    }

    @Test
    public void reselectingAChannelDoesNotRepeatItsRows() {
        TabManageActivity main = Device.launch();
        ListView hot = list(main);
        assertTrue(Device.waitFor(() -> titles(hot).size() == 10, 10000));
        scrollToEnd(hot);
        assertTrue(Device.waitFor(() -> titles(hot).size() == 20, 10000));
        // A reselect that fails keeps the two pages on show, and the next load asks for page 3.
        Device.offline(() -> {
            selectChannel(main, "北京");
            selectChannel(main, "热点");
            Device.waitFor(() -> false, 1500);
        });
        // Back to the top, then to the end again, so the next load is triggered from a fresh
        // scroll.
        hot.setSelection(0);
        scrollToEnd(hot);
        assertTrue(Device.waitFor(() -> titles(hot).size() > 20, 10000));
        // Thirty distinct titles means the load added new rows and none of those already shown.
        assertEquals(30, titles(hot).stream().distinct().count());
        selectChannel(main, "新闻");
        ListView news = list(main);
        assertTrue(Device.waitFor(() -> titles(news).size() == 10, 10000));
        scrollToEnd(news);
        assertTrue(Device.waitFor(() -> titles(news).size() == 11, 10000));

        // After going to each channel once more, its list must hold at least a page of rows with
        // no duplicates.
        for (String channel : Arrays.asList("热点", "新闻")) {
            selectChannel(main, channel);
            Device.waitFor(() -> false, 1500);
            List<String> titles = titles(list(main));
            assertTrue(titles.size() >= 10);
            assertEquals(titles.size(), titles.stream().distinct().count());
        }
    }

    @Test
    public void aTapOnARowOpensTheArticleAndSavesItOnceToRecentReads() {
        TabManageActivity main = Device.launch();
        ListView list = list(main);
        assertTrue(Device.waitFor(() -> titles(list).size() == 10, 10000));
        IndexNewsDao dao = new IndexNewsDao(main);
        // Deleting id 107 first makes before exclude it, whatever earlier runs left in the table.
        dao.deletNews("107");
        int before = dao.getNewsList().size();

        for (int tap = 0; tap < 2; tap++) {
            row(list, "国际油价连续三日上涨").performClick();
            // getNextStartedActivity takes each intent off the queue, so the second tap is checked
            // against its own intent.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("107", intent.getStringExtra(TagUtil.PARAM_NEWS_ID));
            assertEquals("news_other", intent.getStringExtra(TagUtil.PARAM_FROM));
        }
        List<NewsData> read = dao.getNewsList();
        // Two taps but one more saved row: the second tap must not add a duplicate.
        assertEquals(before + 1, read.size());
        NewsData saved = null;
        for (NewsData news : read) {
            if ("107".equals(news.id)) {
                saved = news;
            }
        }
        assertNotNull(saved);
        assertEquals("国际油价连续三日上涨", saved.title);
    }

    @Test
    public void aTapOnALinkRowOpensItsPage() {
        TabManageActivity main = Device.launch();
        ListView list = list(main);
        assertTrue(Device.waitFor(() -> titles(list).size() == 10, 10000));
        // Tapping the ad row opens a web page for its URL, and the main screen stays open.
        row(list, "夏日清凉季 家电五折起").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BianminWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(TagUtil.PARAM_URL).endsWith("/api/page/promo"));
        assertFalse(main.isFinishing());
    }
}
