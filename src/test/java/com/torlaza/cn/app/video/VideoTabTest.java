/*
 * Drives the app's second bottom tab: a TabLayout over a pager of video channels, each with a list
 * of rows. The tests check channel contents, paging and pull-to-refresh, opening a row's article,
 * and the share sheet with the backend's share count. openTheVideoTab launches the main activity
 * and taps the second tab. It then waits until the pager adapter has four channels and the current
 * channel's list holds more than one entry; selectChannel repeats that wait after each switch.
 * list always resolves the ListView of the channel now selected, so titles and item follow every
 * switch.
 */
package com.torlaza.cn.app.video;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;

import com.torlaza.cn.R;
import com.torlaza.cn.app.me.MeSteps;
import com.torlaza.cn.app.ShareQQActivity;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.model.tab.MainTabManager;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.host.Device;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video tab: one page per video channel of the backend, rows with an inline player, paged,
 * opening their article and shared through the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class VideoTabTest {
    /**
     * aSharingWithoutNetworkKeepsTheAppRunning has no assertions of its own, so this rule around
     * each test is what it is judged by.
     */
    @Rule
    public final MeSteps.NoCrash noCrash = new MeSteps.NoCrash();

    private TabManageActivity main;
    private VideoFragment video;

    @Before
    public void openTheVideoTab() {
        main = Device.launch();
        main.findViewById(R.id.tabTwo).performClick();
        video = (VideoFragment) MainTabManager.getTab(1).getFragment();
        assertTrue(Device.waitFor(() -> video.tabFragmentAdapter.getCount() == 4 && list().getAdapter() != null
                && list().getAdapter().getCount() > 1, 10000));
    }

    /** The list of the channel on show. */
    private ListView list() {
        // The page is the adapter item at the pager's current index. Until its view exists, a new
        // empty ListView is returned. Its adapter is null, so readiness checks polled through
        // waitFor report false instead of throwing.
        VideoListFragment page = (VideoListFragment) video.tabFragmentAdapter.getItem(video.viewpager.getCurrentItem());
        return page.getView() == null ? new ListView(main) : (ListView) page.getView().findViewById(R.id.list_message);
    }

    private NewsData item(int position) {
        return (NewsData) list().getAdapter().getItem(position);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                titles.add(((NewsData) adapter.getItem(i)).title);
            }
        }
        return titles;
    }

    private void selectChannel(int index) {
        video.tab_layout.getTabAt(index).select();
        // The 300 ms pause lets the tab selection settle before the same readiness check as setup
        // runs.
        Device.waitFor(() -> false, 300);
        assertTrue(Device.waitFor(() -> video.tabFragmentAdapter.getCount() == 4 && list().getAdapter() != null
                && list().getAdapter().getCount() > 1, 10000));
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Pulls the list down and lets go, as a finger does. Animations are off, as on a test device.
     */
    private void pull(IPtrFrameLayout ptr) {
        // Zero close durations make the header snap back at once, so the refresh finishes without
        // waiting on an animation.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // Every event shares one timestamp. The finger goes down at y=10, moves in 50 px steps
        // from 60 to 610 and lifts at 610, a 600 px drag.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    private String shareCount(String channel, String id) {
        // Asks the backend directly with getVideoList("1", channel, "2") and blocks on the first
        // answer. It returns the share_amount of the row whose id matches, or fails if there is
        // none.
        for (NewsData row : RetrofitFactory.getInstance().getVideoList("1", channel, "2").blockingFirst().getResult().articles) {
            if (row.id.equals(id)) {
                return row.share_amount;
            }
        }
        throw new AssertionError("no video " + id);
    }

    @Test
    public void eachChannelShowsItsVideosAndARowOpensItsArticle() {
        TabLayout tabs = video.tab_layout;
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("科技", tabs.getTabAt(3).getText().toString());
        // The first row of channel 0 must show its duration, a visible tag and a comment count of
        // "0".
        View first = list().getChildAt(0);
        assertEquals("熊猫宝宝第一次爬树", text(first, R.id.title));
        assertEquals("01:02", text(first, R.id.video_time_tv));
        assertEquals("热门", text(first, R.id.foot_tag));
        assertEquals(View.VISIBLE, first.findViewById(R.id.foot_tag).getVisibility());
        assertEquals("0", text(first, R.id.foot_comment));

        // Index 2 is the third channel; its four titles are compared in order, as one string.
        selectChannel(2);
        assertEquals("[篮球赛最后三秒绝杀, 游泳冠军训练日常, 业余乒乓球赛精彩回合, 晨跑团的一天]", titles().toString());
        View row = list().getChildAt(1);
        assertEquals("03:30", text(row, R.id.video_time_tv));
        // Clicks position 1 with id 1, as a tap on the second row would, and expects article id
        // 304 to open.
        list().performItemClick(row, 1, 1);
        NewsDetailActivity detail = Device.follow(main, NewsDetailActivity.class);
        assertEquals("304", detail.getIntent().getStringExtra(TagUtil.PARAM_NEWS_ID));
        assertTrue(Device.waitFor(() -> Device.shows(detail, "游泳冠军训练日常"), 10000));
    }

    @Test
    public void scrollingLoadsTheNextPagePullingStartsOverAndNoVideoShowsTwice() {
        assertEquals(10, titles().size());
        // Position 9 is the last of the ten first-page rows; reaching it loads two more, for 12.
        list().setSelection(9);
        assertTrue(Device.waitFor(() -> titles().size() == 12, 10000));
        assertEquals("一分钟看懂折叠屏", titles().get(11));
        // A recycled row shows the tag of its own video only.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            // The position comes from the list, not the loop index, because child 0 is no longer
            // row 0 after scrolling.
            NewsData data = item(list().getPositionForView(row));
            if (data != null) {
                // The tag must be GONE exactly when the item's flag is empty. The title is the
                // assertion message, so a failure names the row.
                assertEquals(data.title, data.flag.isEmpty() ? View.GONE : View.VISIBLE, row.findViewById(R.id.foot_tag).getVisibility());
            }
        }

        list().setSelection(0);
        // Before the pull, the list must sit at its very top: first visible position 0, with the
        // first child's top at 0 px.
        assertTrue(Device.waitFor(() -> list().getChildAt(0).getTop() == 0 && list().getFirstVisiblePosition() == 0, 10000));
        pull((IPtrFrameLayout) list().getParent());
        // The refresh starts the list over with just the ten rows of the first page.
        assertTrue(Device.waitFor(() -> titles().size() == 10, 10000));

        // Coming back to a channel does not add its second page again.
        list().setSelection(9);
        assertTrue(Device.waitFor(() -> titles().size() == 12, 10000));
        // Change notices are counted from here, so the return to channel 0 is seen to redraw the
        // list before duplicates are checked.
        AtomicInteger changes = Device.changes(list().getAdapter());
        selectChannel(1);
        selectChannel(0);
        assertTrue(Device.waitFor(() -> changes.get() > 0, 10000));
        assertEquals(titles().size(), new HashSet<>(titles()).size());
    }

    @Test
    public void theShareSheetSendsTheVideoToTheChosenAppAndTheBackendCountsIt() {
        // The share count of video 307 in channel "31" before sharing; afterwards it must be
        // exactly one higher.
        String before = shareCount("31", "307");
        list().getChildAt(0).findViewById(R.id.foot_share).performClick();
        // The share sheet is the latest PopupWindow Robolectric recorded for the application.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.share_qq).performClick();
        ShareQQActivity share = Device.follow(main, ShareQQActivity.class);
        // ShareQQActivity passes the share on by starting another activity. Its intent carries the
        // row title as subject and text ending in the video's file path.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("熊猫宝宝第一次爬树", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/files/sample.mp4"));
        // Picking a target must also close the sheet.
        assertFalse(sheet.isShowing());
        assertTrue(Device.waitFor(() -> Integer.parseInt(shareCount("31", "307")) == Integer.parseInt(before) + 1, 10000));
    }

    @Test
    public void aSharingWithoutNetworkKeepsTheAppRunning() {
        list().getChildAt(0).findViewById(R.id.foot_share).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The QQ target is tapped with the network off, and the one-second pause keeps the block
        // running while the share's network work fails.
        Device.offline(() -> {
            sheet.getContentView().findViewById(R.id.share_qq).performClick();
            Device.waitFor(() -> false, 1000);
        });
    }
}
