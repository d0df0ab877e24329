package com.torlaza.cn.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.view.newsview.NewsItem;
import com.torlaza.host.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;

/**
 * What a user sees and taps on a screen of the content tests: views found by id or by their text
 * among those shown.
 */
public class Screen {

    public static List<View> shown(View root, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        collect(root, test, found);
        return found;
    }

    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (test.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), test, found);
            }
        }
    }

    /**
     * Scrolls the first list down by a screen: its last row shown (not the footer) moves to the top,
     * or the next row when one fills the screen.
     */
    public static void scroll(List<View> lists) {
        if (!lists.isEmpty()) {
            ListView list = (ListView) lists.get(0);
            int last = Math.max(list.getLastVisiblePosition(), list.getFirstVisiblePosition() + 1);
            list.setSelection(Math.min(last, list.getCount() - 1 - list.getFooterViewsCount()));
        }
    }

    /** The shown view with this id (the first, in layout order). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, int id) {
        List<View> found = shown(activity.getWindow().getDecorView(), v -> v.getId() == id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " not shown", !found.isEmpty());
        return (T) found.get(0);
    }

    /** The texts of the shown text views below root, one per line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (View v : shown(root, v -> v instanceof TextView)) {
            out.append(((TextView) v).getText()).append('\n');
        }
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text. */
    public static void assertShows(Activity activity, String text) {
        assertTrue("\"" + text + "\" not in:\n" + texts(activity), Device.waitFor(() -> texts(activity).contains(text), 10000));
    }

    /** The shown text view whose text is exactly this. */
    public static TextView text(Activity activity, String text) {
        TextView found = Device.find(activity.getWindow().getDecorView(), text);
        assertTrue("\"" + text + "\" not shown", found != null);
        return found;
    }

    /** Taps the news row with this title on the screen and returns the article it opens, loaded. */
    public static NewsDetailActivity openArticle(Activity from, String title) {
        row(from, title).performClick();
        NewsDetailActivity detail = Device.follow(from, NewsDetailActivity.class);
        assertShows(detail, "阅读");
        return detail;
    }

    /** The shown news row with this title, scrolling the list down until it shows. */
    public static NewsItem row(Activity activity, String title) {
        View root = activity.getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        Device.waitFor(() -> {
            found.addAll(shown(root, v -> v instanceof NewsItem
                    && ((TextView) v.findViewById(R.id.title)).getText().toString().equals(title)));
            if (found.isEmpty()) {
                scroll(shown(root, v -> v instanceof ListView));
            }
            return !found.isEmpty();
        }, 10000);
        assertTrue("row \"" + title + "\" not shown", !found.isEmpty());
        return (NewsItem) found.get(0);
    }
}
