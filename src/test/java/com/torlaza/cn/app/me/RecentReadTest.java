/*
 * Covers the recent-reads screen end to end under Robolectric, driving the app through the MeSteps
 * helpers. Each test logs in or opens the me tab, opens news from the home tab so that they are
 * recorded, and then opens the recent-reads screen from the me tab. The rows shown are found by
 * walking the view tree, and they are compared with the order of reading and with what the
 * IndexNewsDao store returns. The deletion tests must first switch on edit mode before the
 * select-all, checkbox and delete controls are tapped.
 */
package com.torlaza.cn.app.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.Screen;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.me.recentread.RecentReadActivity;
import com.torlaza.cn.db.IndexNewsDao;
import com.torlaza.cn.view.newsview.NewsItem;
import com.torlaza.host.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.torlaza.cn.app.me.MeSteps.loadingShown;
import static com.torlaza.cn.app.me.MeSteps.logIn;
import static com.torlaza.cn.app.me.MeSteps.meTab;
import static com.torlaza.cn.app.me.MeSteps.open;
import static com.torlaza.cn.app.me.MeSteps.tap;
import static com.torlaza.cn.app.me.MeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Recent reads: the news opened from the lists, newest first, kept on the device; edit mode
 * deletes the rows chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class RecentReadTest {
    @Rule
    public final MeSteps.NoCrash noCrash = new MeSteps.NoCrash();
    /**
     * Reads the same store that the app records reads into, so that the tests can compare the rows
     * on screen with what is kept. getNewsList is called again at each check, so every check sees
     * the current contents.
     */
    private final IndexNewsDao saved = new IndexNewsDao(null);

    /** The news rows shown under this view, top to bottom. */
    private static List<NewsItem> rows(View view) {
        // Walks the tree depth first in child-index order. A NewsItem that is shown is taken
        // whole, and its children are not searched. A NewsItem that is not shown but is a
        // ViewGroup falls to the second branch, where only a nested NewsItem that is shown could
        // still be added.
        List<NewsItem> rows = new ArrayList<>();
        if (view instanceof NewsItem && view.isShown()) {
            rows.add((NewsItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return rows;
    }

    private static String title(NewsItem row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private static List<String> titles(List<NewsItem> rows) {
        List<String> titles = new ArrayList<>();
        for (NewsItem row : rows) {
            titles.add(title(row));
        }
        return titles;
    }

    /** Logs in, opens the first news of the home list one after another, and returns their titles. */
    private List<String> read(TabManageActivity main, int count) {
        tap(main, R.id.tabOne);
        // Needs strictly more rows than count before going on, and fails the test if they do not
        // appear within ten seconds.
        assertTrue(Device.waitFor(() -> rows(main.getWindow().getDecorView()).size() > count, 10000));
        List<String> read = new ArrayList<>();
        for (NewsItem row : rows(main.getWindow().getDecorView())) {
            // Titles already read are skipped, so a repeated headline is opened only once. After
            // count titles the loop still walks the remaining rows but taps none. For example,
            // with count 2 and rows A, A, B, C, the result is [A, B].
            if (read.size() < count && !read.contains(title(row))) {
                read.add(title(row));
                tap(row);
                // Reading takes a while before the user comes back to the list.
                Device.waitFor(() -> false, 50);
            }
        }
        // Goes back to the tab that holds the recent-reads button, which recentReads taps next.
        tap(main, R.id.tabFive);
        return read;
    }

    private RecentReadActivity recentReads(TabManageActivity main) {
        // open taps the latelyRead button on the main screen and follows the screen it starts,
        // which is expected to be a RecentReadActivity.
        RecentReadActivity recent = open(main, R.id.latelyRead, RecentReadActivity.class);
        assertEquals("最近阅读", text(recent, R.id.txt_title));
        return recent;
    }

    private List<NewsItem> listed(RecentReadActivity recent) {
        ListView list = recent.findViewById(R.id.list_message);
        // The wait is not asserted, so an empty list yields an empty result instead of a failure;
        // the empty-list check after deleting everything relies on this.
        Device.waitFor(() -> list.getChildCount() > 0, 2000);
        return rows(list);
    }

    @Test
    public void theNewsReadAreListedNewestFirstAndCanAllBeDeleted() {
        TabManageActivity main = logIn();
        List<String> read = read(main, 2);
        RecentReadActivity recent = recentReads(main);
        // Newest first: reading A and then B must list B at the top and A below it.
        assertEquals(read.get(1), title(listed(recent).get(0)));
        assertEquals(read.get(0), title(listed(recent).get(1)));
        assertFalse(loadingShown(recent.findViewById(R.id.list_message)));

        tap(recent, R.id.selectDel);
        assertEquals(View.VISIBLE, recent.findViewById(R.id.bottom_delete).getVisibility());
        tap(recent, R.id.selectAll);
        // The expected count comes from the store after select-all, so the delete label must read
        // the number of every stored entry, not just the two read here.
        int all = saved.getNewsList().size();
        assertTrue(Device.waitFor(() -> text(recent, R.id.deleteNum).equals("删除(" + all + ")"), 2000));
        tap(recent, R.id.deleteNum);
        // Deleting from the screen must also empty the device store, not only the list.
        assertTrue(saved.getNewsList().isEmpty());
        assertEquals(View.VISIBLE, recent.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, recent.findViewById(R.id.bottom_delete).getVisibility());
        assertTrue(listed(recent).isEmpty());
    }

    @Test
    public void deletingRemovesOnlyTheRowsSelected() {
        TabManageActivity main = logIn();
        List<String> read = read(main, 3);
        RecentReadActivity recent = recentReads(main);
        tap(recent, R.id.selectDel);
        // All, then none, then the middle one.
        tap(recent, R.id.selectAll);
        tap(recent, R.id.selectAll);
        List<NewsItem> rows = listed(recent);
        // With reads [A, B, C], the list shows [C, B, A], so the middle row is B, which is
        // read.get(1).
        assertEquals(read.get(1), title(rows.get(1)));
        tap(rows.get(1).findViewById(R.id.checkBox));
        assertTrue(Device.waitFor(() -> text(recent, R.id.deleteNum).equals("删除(1)"), 2000));
        tap(recent, R.id.deleteNum);
        assertEquals(View.GONE, recent.findViewById(R.id.bottom_delete).getVisibility());
        List<String> left = titles(listed(recent));
        assertFalse(left.contains(read.get(1)));
        // After B is removed, the list is [C, A]: the newest read stays first.
        assertEquals(read.get(2), left.get(0));
        assertEquals(read.get(0), left.get(1));
        // The store must hold exactly the rows left on the screen.
        assertEquals(left.size(), saved.getNewsList().size());
    }

    @Test
    public void rowsScrolledIntoViewInEditModeShowTheirCheckBoxes() {
        TabManageActivity main = logIn();
        tap(main, R.id.tabOne);
        // More news read than the recent reads show on one screen: the home list is read down.
        View home = main.getWindow().getDecorView();
        Set<String> tapped = new HashSet<>();
        // Each pass taps every title not yet tapped, then scrolls the home list to bring new rows
        // in. The loop stops once the store holds at least 12 entries, and the test fails after 30
        // seconds.
        assertTrue(Device.waitFor(() -> {
            for (NewsItem row : rows(home)) {
                if (tapped.add(title(row))) {
                    tap(row);
                }
            }
            Screen.scroll(Screen.shown(home, v -> v instanceof ListView));
            return saved.getNewsList().size() >= 12;
        }, 30000));
        // A row tapped last may still be open; tapping the tab brings back the main screen before
        // the recent-reads button is used.
        tap(main, R.id.tabFive);
        RecentReadActivity recent = recentReads(main);
        ListView list = recent.findViewById(R.id.list_message);
        assertFalse(listed(recent).isEmpty());
        tap(recent, R.id.selectDel);
        // A finger moves the list up by a screen.
        list.scrollListBy(list.getHeight());
        List<NewsItem> rows = listed(recent);
        // At least two rows must be shown after the scroll, so the loop below checks more than a
        // single row.
        assertTrue(rows.size() > 1);
        for (NewsItem row : rows) {
            // The row title is the assertion message, so a failure names the row whose checkbox
            // stayed hidden.
            assertEquals(title(row), View.VISIBLE, row.findViewById(R.id.checkBox).getVisibility());
        }
    }

    @Test
    public void aLinkRowReadIsListedWithoutAPicture() {
        TabManageActivity main = logIn();
        tap(main, R.id.tabOne);
        // Screen.row finds the home-list row by its title; that row is a link item.
        tap(Screen.row(main, "夏日清凉季 家电五折起"));
        tap(main, R.id.tabFive);
        List<NewsItem> rows = listed(recentReads(main));
        assertEquals("夏日清凉季 家电五折起", title(rows.get(0)));
        // The newest recent read is the link row, and its picture slot must stay empty.
        assertNull(((ImageView) rows.get(0).findViewById(R.id.img0)).getDrawable());
    }

    @Test
    public void aVideoReadKeepsItsCover() {
        // No log in here: the read is still expected in the store, since the store is checked
        // without an account.
        TabManageActivity main = meTab();
        tap(main, R.id.tabOne);
        tap(Screen.row(main, "精彩集锦：联赛最佳进球"));
        assertEquals(System.getProperty("torlaza.api").replace("/api/", "/files/img2.png"), saved.getNewsList().get(0).video_cover);
    }
}
