/*
 * Drives the search screen through a launched app, opening it from a tab's search box and then
 * typing a keyword with Enter or tapping a history chip or hot item. The helpers share one flow:
 * openSearch yields the screen, search submits a keyword, and results scrolls the list until
 * enough titles are gathered, which assertResults then checks for the keyword and its highlight.
 * The search history is read through GlobalInfoPreference, so it is shared across the tabs' search
 * screens.
 */
package com.torlaza.cn.app.search;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.Screen;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.view.newsview.NewsItem;
import com.torlaza.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search from the search boxes of the news, topic and video tabs: matching articles with the
 * keyword highlighted, paged; the keyword history; the hot searches of the news tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    /** Opens the search screen from the search box of the given tab. */
    private SearchNewsActivity openSearch(TabManageActivity main, int tab) {
        main.findViewById(tab).performClick();
        // The condition never holds, so this call is used only as a pause after switching tabs,
        // before the search box is tapped.
        Device.waitFor(() -> false, 1000);
        Screen.view(main, R.id.search_layout).performClick();
        return Device.follow(main, SearchNewsActivity.class);
    }

    /** Types the keyword and presses Enter. */
    private void search(SearchNewsActivity screen, String keyword) {
        EditText box = screen.findViewById(R.id.search);
        box.setText(keyword);
        // Both the down and the up events are sent, so the box sees a full Enter press.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private ListView list(SearchNewsActivity screen) {
        return (ListView) Screen.view(screen, R.id.list_message);
    }

    /** The titles of the result rows, scrolling down through the list (which loads the next pages). */
    private Set<String> results(SearchNewsActivity screen, int expected) {
        // A linked set keeps titles in the order first seen and drops rows seen again on later
        // scroll passes.
        Set<String> titles = new LinkedHashSet<>();
        Device.waitFor(() -> {
            List<View> lists = Screen.shown(screen.getWindow().getDecorView(), v -> v.getId() == R.id.list_message);
            // When no list is shown yet, the empty list itself is iterated, which avoids calling
            // get(0) on it.
            for (View row : lists.isEmpty() ? lists : Screen.shown(lists.get(0), v -> v instanceof NewsItem)) {
                titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            }
            Screen.scroll(lists);
            // One adapter item is not an article row, so all articles are gathered once titles
            // reach the count minus one; for example, 11 articles give an adapter count of 12.
            return titles.size() >= expected && titles.size() >= list(screen).getAdapter().getCount() - 1;
        }, 15000);
        Device.waitFor(() -> false, 500);
        return titles;
    }

    /** The results are the given number of articles whose titles hold the keyword, highlighted. */
    private void assertResults(SearchNewsActivity screen, String keyword, int count) {
        // At least the seeded articles: other tests may publish more before this one runs.
        Set<String> titles = results(screen, count);
        assertTrue(titles.toString(), titles.size() >= count);
        for (String title : titles) {
            assertTrue(title, title.contains(keyword));
        }
        // The list holds exactly the gathered titles plus the one extra item, so no article row
        // was missed.
        assertEquals(titles.size(), list(screen).getAdapter().getCount() - 1);
        TextView first = Screen.shown(list(screen), v -> v instanceof NewsItem).get(0).findViewById(R.id.title);
        Spanned text = (Spanned) first.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The single span covers the first occurrence of the keyword; for "新能源汽车销量同比大增" with "汽车",
        // it starts at 3 and ends at 5.
        assertEquals(text.toString().indexOf(keyword), text.getSpanStart(spans[0]));
        assertEquals(text.toString().indexOf(keyword) + keyword.length(), text.getSpanEnd(spans[0]));
        // The empty-state text must not appear alongside the results.
        assertFalse(Screen.texts(screen).contains("暂无数据"));
    }

    @Test
    public void aKeywordShowsTheMatchingArticlesHighlightedAndPagedAndEachSearchItsOwn() {
        SearchNewsActivity screen = openSearch(Device.launch(), R.id.tabOne);
        search(screen, "新");
        assertResults(screen, "新", 11);
        Device.screenshot(screen, "search-1");
        // A new search on the same screen replaces the earlier results, since every gathered title
        // must hold the new keyword.
        search(screen, "专题");
        assertResults(screen, "专题", 6);
        search(screen, "汽车");
        assertResults(screen, "汽车", 2);
        Device.screenshot(screen, "search-3");
        Screen.row(screen, "新能源汽车销量同比大增").performClick();
        NewsDetailActivity detail = Device.follow(screen, NewsDetailActivity.class);
        Screen.assertShows(detail, "新能源汽车销量同比大增");
    }

    @Test
    public void aKeywordJoinsTheHistoryOnceAChipSearchesItAgainAndClearEmptiesIt() {
        TabManageActivity main = Device.launch();
        SearchNewsActivity screen = openSearch(main, R.id.tabThree);
        // The hot-search block is hidden on this tab; only the news tab shows it.
        assertEquals(View.GONE, screen.findViewById(R.id.hot_search_layout).getVisibility());
        search(screen, "专题");
        assertResults(screen, "专题", 6);
        // Searching the same keyword twice leaves just one entry in the history.
        search(screen, "专题");
        assertEquals(Arrays.asList("专题"), GlobalInfoPreference.getInstance().getNewsSearchHistory());
        screen.finish();

        // Opening search from another tab still shows the chip, since the history is shared.
        screen = openSearch(main, R.id.tabTwo);
        assertEquals(View.GONE, screen.findViewById(R.id.hot_search_layout).getVisibility());
        // Tapping the chip fills the box with its keyword and runs the search.
        Screen.text(screen, "专题").performClick();
        assertResults(screen, "专题", 6);
        assertEquals("专题", ((EditText) screen.findViewById(R.id.search)).getText().toString());
        screen.finish();

        screen = openSearch(main, R.id.tabTwo);
        Screen.text(screen, "清除历史").performClick();
        assertFalse(Screen.texts(screen).contains("专题"));
        // After clearing, the stored history is null rather than an empty list.
        assertNull(GlobalInfoPreference.getInstance().getNewsSearchHistory());
        screen.finish();
        // Reopening the screen checks that the cleared history stays cleared.
        screen = openSearch(main, R.id.tabTwo);
        assertFalse(Screen.texts(screen).contains("专题"));
    }

    @Test
    public void theNewsTabShowsTheHotSearchesAndATapOpensThatArticle() {
        SearchNewsActivity screen = openSearch(Device.launch(), R.id.tabOne);
        View hot = screen.findViewById(R.id.hot_search);
        // The hot list loads asynchronously, so the wait polls for up to 10 seconds until a known
        // title appears.
        assertTrue(Device.waitFor(() -> Screen.texts(hot).contains("萌宠的日常：猫咪学会开门"), 10000));
        Device.screenshot(screen, "search-hot");
        Screen.text(screen, "国产大飞机完成新一轮试飞").performClick();
        NewsDetailActivity detail = Device.follow(screen, NewsDetailActivity.class);
        Screen.assertShows(detail, "国产大飞机完成新一轮试飞");
    }
}
