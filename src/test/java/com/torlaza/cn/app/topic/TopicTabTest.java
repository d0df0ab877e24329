/*
 * Drives the app's third bottom tab under Robolectric and checks two things about its list. The
 * first row holds a banner that turns across three featured items and opens an article when one is
 * tapped. The rows arrive ten at a time and are not duplicated after leaving the tab and coming
 * back. openTheTopicTab runs before each test and waits until the list has data, so titles and
 * page can read the list and the banner's pager at once.
 */
package com.torlaza.cn.app.topic;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.model.tab.MainTabManager;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The topic tab: a turning banner of the featured items above the paged topic rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class TopicTabTest {
    /**
     * The banner's expected titles in order: index 0 is on show first and index 1 after the first
     * turn.
     */
    private static final String[] FEATURED = {"专题｜城市更新进行时", "专题｜乡村振兴新图景", "专题｜绿色出行在行动"};
    private TabManageActivity main;
    private ListView list;

    @Before
    public void openTheTopicTab() {
        main = Device.launch();
        main.findViewById(R.id.tabThree).performClick();
        // MainTabManager counts tabs from zero, so index 2 is the tab the tabThree click opened;
        // its fragment view exists only after that click.
        list = MainTabManager.getTab(2).getFragment().getView().findViewById(R.id.list_message);
        // Setup fails here if no data arrives within 10000 ms, rather than a later assertion
        // failing on an empty list.
        assertTrue(Device.waitFor(() -> list.getAdapter().getCount() > 1, 10000));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Entries without an item are skipped, so the result can be shorter than getCount.
            if (adapter.getItem(i) != null) {
                titles.add(((NewsData) adapter.getItem(i)).title);
            }
        }
        return titles;
    }

    /** The banner page that shows the given title. */
    private View page(ViewPager pager, String title) {
        // Only pages the pager has laid out as children are searched, so a title on a page not yet
        // created counts as missing.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = pager.getChildAt(i).findViewById(R.id.top_news_title);
            if (title.equals(text.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page " + title);
    }


    @Test
    public void theBannerTurnsThroughTheFeaturedItemsAndOpensTheOneTapped() {
        ViewGroup banner = list.getChildAt(0).findViewById(R.id.convenientBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(page(pager, FEATURED[0]).isShown());
        // The banner must turn by itself from page 0 to page 1 before the second featured item is
        // tapped.
        assertTrue(Device.waitFor(() -> pager.getCurrentItem() == 1, 10000));
        page(pager, FEATURED[1]).performClick();
        NewsDetailActivity detail = Device.follow(main, NewsDetailActivity.class);
        assertEquals("202", detail.getIntent().getStringExtra(TagUtil.PARAM_NEWS_ID));
        assertEquals("news_other", detail.getIntent().getStringExtra(TagUtil.PARAM_FROM));
        assertTrue(Device.waitFor(() -> Device.shows(detail, FEATURED[1]), 10000));
    }

    @Test
    public void theRowsComeInPagesAndComingBackDoesNotRepeatThem() {
        assertEquals(10, titles().size());
        assertEquals(FEATURED[0], titles().get(0));
        // Position 10 lies past the ten first-page rows; scrolling there loads the next page,
        // which adds two rows for 12 in all.
        list.setSelection(10);
        assertTrue(Device.waitFor(() -> titles().size() == 12, 10000));
        assertEquals("校园足球点亮童年", titles().get(11));
        // Counts adapter change notices from here, so the return to the tab is known to have
        // refreshed the list before duplicates are checked.
        AtomicInteger changes = Device.changes(list.getAdapter());
        main.findViewById(R.id.tabOne).performClick();
        // A condition that is never true turns waitFor into a plain 300 ms pause between leaving
        // and re-entering the tab.
        Device.waitFor(() -> false, 300);
        main.findViewById(R.id.tabThree).performClick();
        assertTrue(Device.waitFor(() -> changes.get() > 0, 10000));
        // A set of the same size as the list means no title appears twice.
        assertEquals(titles().size(), new HashSet<>(titles()).size());
    }
}
