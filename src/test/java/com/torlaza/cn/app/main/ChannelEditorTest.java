/*
 * Robolectric tests open the channel editor from the news tab, change channels with taps and touch
 * drags on its two grids, and read the result from the grids' Category names. openEditor waits
 * until the device's channels equal DEFAULT. That holds only because restoreChannels writes the
 * default ids back after every test. Saving finishes the editor. The test then returns to the main
 * activity and checks its channels, current page and list through NewsTabTest's helpers. Fixed
 * pauses of 200 or 1000 ms give the grids time to rebind and the long press time to register.
 */
package com.torlaza.cn.app.main;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.TabEditActivity;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torlaza.cn.app.main.NewsTabTest.channels;
import static com.torlaza.cn.app.main.NewsTabTest.home;
import static com.torlaza.cn.app.main.NewsTabTest.list;
import static com.torlaza.cn.app.main.NewsTabTest.page;
import static com.torlaza.cn.app.main.NewsTabTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The channel editor, opened from the news tab's "more" button: it moves and reorders the
 * channels, the backend keeps them for the device, and the news tab shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelEditorTest {
    /**
     * Names of the channel ids 10 to 14 that restoreChannels writes, in that order.
     */
    private static final List<String> DEFAULT = Arrays.asList("热点", "北京", "新闻", "科技", "体育");

    /** The backend keeps the channels per device for the whole run: give the others the default. */
    @After
    public void restoreChannels() {
        // blockingFirst holds the test until the backend has stored the reset, before the next
        // test starts.
        RetrofitFactory.getInstance().addChannel("10,11,12,13,14", "", Device.ANDROID_ID, " ").blockingFirst();
    }

    private static TabEditActivity openEditor(TabManageActivity main) {
        home(main).findViewById(R.id.tab_more).performClick();
        TabEditActivity editor = Device.follow(main, TabEditActivity.class);
        // The editor is told the current channel is "10", the first of DEFAULT.
        assertEquals("10", editor.getIntent().getStringExtra(TagUtil.PARAM_CATEGORY_ID));
        // The grids fill only after the backend answers, hence the wait.
        assertTrue(Device.waitFor(() -> names(mine(editor)).equals(DEFAULT), 10000));
        assertEquals(Arrays.asList("财经", "娱乐", "汽车"), names(others(editor)));
        return editor;
    }

    private static GridView mine(TabEditActivity editor) {
        return editor.findViewById(R.id.gridview_select);
    }

    private static GridView others(TabEditActivity editor) {
        return editor.findViewById(R.id.gridview_unselect);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Names come from adapter items rather than views, so cells scrolled off screen are
            // included.
            names.add(((Category) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    private static View cell(GridView grid, String name) {
        // The condition is never true, so this is a plain 200 ms pause for layout to catch up; its
        // result is ignored.
        Device.waitFor(() -> false, 200);
        // Adapter position minus first visible position gives the child index: position 3 with
        // first visible 0 gives child 3. For an unknown name, indexOf returns -1.
        return grid.getChildAt(names(grid).indexOf(name) - grid.getFirstVisiblePosition());
    }

    private static void tap(GridView grid, String name) {
        int position = names(grid).indexOf(name);
        // The position is passed both as position and as item id.
        grid.performItemClick(cell(grid, name), position, position);
        Device.waitFor(() -> false, 200);
    }

    /** A long press on one cell, then a drag by finger onto another. */
    private static void drag(GridView grid, String name, String onto) {
        View from = cell(grid, name);
        View to = cell(grid, onto);
        long t = SystemClock.uptimeMillis();
        // 20 px in from the cell's top-left corner. The cell's X and Y are in the grid's
        // coordinates, as the event needs.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getX() + 20, from.getY() + 20, 0));
        // Holding still for a second turns the press into a long press before the finger moves.
        Device.waitFor(() -> false, 1000);
        t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to.getX() + 20, to.getY() + 20, 0));
        // The finger is lifted 50 ms later on the target cell, dropping the dragged cell there.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to.getX() + 20, to.getY() + 20, 0));
        Device.waitFor(() -> false, 200);
    }

    private static void edit(TabEditActivity editor) {
        TextView button = editor.findViewById(R.id.tab_edit);
        button.performClick();
        // In edit mode the button reads "完成"; the same button later saves.
        assertEquals("完成", button.getText().toString());
    }

    @Test
    public void theEditorMovesAndReordersChannelsAndTheNewsTabShowsThemInThatOrder() {
        TabManageActivity main = Device.launch();
        TabEditActivity editor = openEditor(main);
        edit(editor);
        assertEquals(View.VISIBLE, cell(mine(editor), "北京").findViewById(R.id.channel_delete).getVisibility());
        // In edit mode a tap moves a channel to the end of the other grid: 财经 joins mine, 北京 joins
        // others.
        tap(others(editor), "财经");
        tap(mine(editor), "北京");
        assertEquals(Arrays.asList("热点", "新闻", "科技", "体育", "财经"), names(mine(editor)));
        assertEquals(Arrays.asList("娱乐", "汽车", "北京"), names(others(editor)));
        // 体育 takes 新闻's place and shifts the cells between them right: [热点,新闻,科技,体育,财经] becomes
        // [热点,体育,新闻,科技,财经].
        drag(mine(editor), "体育", "新闻");
        assertEquals(Arrays.asList("热点", "体育", "新闻", "科技", "财经"), names(mine(editor)));
        Device.screenshot(editor, "news-channel-editor");

        // The second click on the edit button saves and closes the editor.
        editor.findViewById(R.id.tab_edit).performClick();
        assertTrue(Device.waitFor(editor::isFinishing, 10000));
        Device.returnTo(main);
        assertTrue(Device.waitFor(() -> channels(main).equals(Arrays.asList("热点", "体育", "新闻", "科技", "财经")), 10000));
        // 热点 is still first, so the news tab stays on the hot-spot page, which shows its first
        // page of 10 titles.
        assertTrue(page(main) instanceof HotSpotFragment);
        assertTrue(Device.waitFor(() -> titles(list(main)).size() == 10, 10000));
        assertTrue("the publish button stays", home(main).findViewById(R.id.release).isShown());
        Device.screenshot(main, "news-channels-edited");
    }

    @Test
    public void theEditorKeepsTheFirstChannel() {
        TabEditActivity editor = openEditor(Device.launch());
        edit(editor);
        // The first channel has no delete mark. The tap and both drags that follow must leave the
        // order unchanged.
        assertEquals(View.GONE, cell(mine(editor), "热点").findViewById(R.id.channel_delete).getVisibility());
        tap(mine(editor), "热点");
        drag(mine(editor), "热点", "新闻");
        drag(mine(editor), "科技", "热点");
        assertEquals(DEFAULT, names(mine(editor)));
    }

    @Test
    public void aTapOutsideEditModeOpensThatChannel() {
        TabManageActivity main = Device.launch();
        TabEditActivity editor = openEditor(main);
        tap(mine(editor), "科技");
        // Outside edit mode the tap finishes the editor at once, so no wait is needed.
        assertTrue(editor.isFinishing());
        Device.returnTo(main);
        assertEquals(DEFAULT, channels(main));
        // The tapped channel's list page is shown and must contain that channel's article.
        assertTrue(page(main) instanceof NewsListFragment);
        assertTrue(Device.waitFor(() -> titles(list(main)).contains("国产大飞机完成新一轮试飞"), 10000));
    }
}
