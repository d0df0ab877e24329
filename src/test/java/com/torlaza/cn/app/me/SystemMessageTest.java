/*
 * Covers the notices screen, reached from the me tab after logging in, under Robolectric.
 * notices() opens it and waits until the backend's two notices are listed, and rows() reads each
 * row's title and time as one string. One test checks the order and opens the first notice's
 * detail. The other drags the list with synthetic touch events to refresh it, after zeroing the
 * header's close durations so that the refresh can end.
 */
package com.torlaza.cn.app.me;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.me.msgnotice.MessageDetailActivity;
import com.torlaza.cn.app.me.msgnotice.SystemMessageActivity;
import com.torlaza.host.Device;

import cn.common.baselib.utils.TextFormater;
import cn.common.baselib.widget.listrefresh.IPtrFrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.torlaza.cn.app.me.MeSteps.loadingShown;
import static com.torlaza.cn.app.me.MeSteps.logIn;
import static com.torlaza.cn.app.me.MeSteps.open;
import static com.torlaza.cn.app.me.MeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * System messages: the backend's notices, newest first, each opening its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class SystemMessageTest {
    @Rule
    public final MeSteps.NoCrash noCrash = new MeSteps.NoCrash();

    private SystemMessageActivity notices() {
        // The screen is ready only once exactly two notice rows are bound; any other count times
        // out after ten seconds and fails.
        SystemMessageActivity notices = open(logIn(), R.id.msgNotify, SystemMessageActivity.class);
        assertEquals("公告", text(notices, R.id.txt_title));
        assertTrue(Device.waitFor(() -> rows(notices).size() == 2, 10000));
        return notices;
    }

    /** "title time" of each notice row shown. */
    private static List<String> rows(SystemMessageActivity notices) {
        ListView list = notices.findViewById(R.id.list_message);
        List<String> rows = new ArrayList<>();
        // Only children that have a notice_name view count as notices; any other child the list
        // holds is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.notice_name);
            if (name != null) {
                rows.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.notice_time)).getText());
            }
        }
        return rows;
    }

    /** Drags the list down from its top, as a finger does to refresh it. */
    private static void pull(View view) {
        // All events share the down time t, and each event time is offset from it. The finger
        // starts at y = 10 and moves in steps of 30 up to 600, which makes 20 moves, then lifts at
        // t + 700.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }

    @Test
    public void theNoticesAreListedNewestFirstAndOpenTheirDetail() {
        SystemMessageActivity notices = notices();
        List<String> expected = new ArrayList<>();
        // The first expected notice has the larger timestamp, so this order is newest first. The
        // times are formatted with the same TextFormater method as the list rows.
        expected.add("系统维护通知 " + TextFormater.getTimeformat3(1717286400000L));
        expected.add("欢迎使用 " + TextFormater.getTimeformat3(1717200000000L));
        assertEquals(expected, rows(notices));
        assertFalse(loadingShown(notices.findViewById(R.id.list_message)));

        ListView list = notices.findViewById(R.id.list_message);
        // Clicks through the adapter the way a finger tap on the first row would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        MessageDetailActivity detail = Device.follow(notices, MessageDetailActivity.class);
        assertTrue(Device.waitFor(() -> text(detail, R.id.notice_name).equals("系统维护通知"), 10000));
        assertEquals("系统将于本周六凌晨进行维护，届时部分功能暂停使用。", text(detail, R.id.notice_content));
        // The detail shows the time with a different TextFormater format from the list.
        assertEquals(TextFormater.getTimeformat5(1717286400000L), text(detail, R.id.notice_time));
    }

    @Test
    public void pullingTheListRefreshesIt() {
        SystemMessageActivity notices = notices();
        IPtrFrameLayout ptr = notices.findViewById(R.id.message_list_ptr);
        // The device has animations off: the header moves at once (the scroll animation never
        // ends on a looper whose clock only moves between tasks).
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        pull(ptr);
        // The pull alone must start a refresh, checked before any wait.
        assertTrue(ptr.isRefreshing());
        assertTrue(Device.waitFor(() -> !ptr.isRefreshing(), 10000));
        // After the refresh, the list still holds the two notices and the screen stays open.
        assertEquals(2, rows(notices).size());
        assertFalse(notices.isFinishing());
    }
}
