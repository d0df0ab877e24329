/*
 * Drives the feedback screen of a logged-in user under Robolectric with the MeSteps helpers and
 * checks what the stub backend stored. One test chooses three pictures in two picker rounds, types
 * content and contact, and submits. It then compares the stored record with the typed values, and
 * the downloaded images byte for byte with the files put on storage. The other test shows that a
 * missing content or contact is refused with a toast, the screen stays open and nothing is stored.
 * Each test reads the stored-feedback count first, so its checks hold whatever the server already
 * kept.
 */
package com.torlaza.cn.app.me;

import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torlaza.cn.R;
import com.torlaza.cn.app.me.feedback.UserFeedbackActivity;
import com.torlaza.host.Device;
import com.torlaza.stub.server.StubServer;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static com.torlaza.cn.app.me.MeSteps.bytes;
import static com.torlaza.cn.app.me.MeSteps.confirm;
import static com.torlaza.cn.app.me.MeSteps.download;
import static com.torlaza.cn.app.me.MeSteps.logIn;
import static com.torlaza.cn.app.me.MeSteps.open;
import static com.torlaza.cn.app.me.MeSteps.picker;
import static com.torlaza.cn.app.me.MeSteps.pictures;
import static com.torlaza.cn.app.me.MeSteps.tapPicture;
import static com.torlaza.cn.app.me.MeSteps.tap;
import static com.torlaza.cn.app.me.MeSteps.text;
import static com.torlaza.cn.app.me.MeSteps.toasted;
import static com.torlaza.cn.app.me.MeSteps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Feedback: text, a contact and pictures go to the backend, which keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class FeedbackTest {
    /**
     * After each test, restores the earlier default uncaught-exception handler and fails the test
     * if any thread died with an uncaught exception meanwhile.
     */
    @Rule
    public final MeSteps.NoCrash noCrash = new MeSteps.NoCrash();

    private UserFeedbackActivity feedbackScreen() {
        // logIn starts a fresh process and opens the me tab; the title check makes sure the
        // feedback row opened the right screen.
        UserFeedbackActivity feedback = open(logIn(), R.id.feedback, UserFeedbackActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.txt_title));
        return feedback;
    }

    /** Taps the last cell of the picture grid, the one that adds pictures. */
    private void addPictures(UserFeedbackActivity feedback, int cells) {
        GridView grid = feedback.findViewById(R.id.img_list);
        // The grid fills asynchronously, so the wait for exactly `cells` children makes the add
        // cell the last child before it is tapped: 1 with no picture chosen, 3 after two pictures.
        assertTrue(Device.waitFor(() -> grid.getChildCount() == cells, 5000));
        tap(grid.getChildAt(cells - 1).findViewById(R.id.img_add));
    }

    @Test
    public void feedbackWithPicturesIsStoredAndTheScreenCloses() {
        // pictures dates the files one second apart, oldest first, so img3 is the newest and the
        // picker lists it at position 0.
        File[] files = pictures("img1.png", "img2.png", "img3.png");
        UserFeedbackActivity feedback = feedbackScreen();
        int before = StubServer.started().feedbacks().size();
        addPictures(feedback, 1);
        Device.allow(feedback);
        GalleryPickActivity picker = picker(feedback);
        tapPicture(picker, 0);
        tapPicture(picker, 1);
        confirm(picker);
        // Opened again, the picker keeps the two and adds a third.
        addPictures(feedback, 3);
        picker = picker(feedback);
        tapPicture(picker, 2);
        confirm(picker);
        addPictures(feedback, 4);
        type(feedback, R.id.feedback_content, "希望增加夜间模式");
        type(feedback, R.id.contact_information, "13900000000");
        tap(feedback, R.id.submitFeedback);
        assertTrue(toasted("提交成功！"));
        assertTrue(Device.waitFor(feedback::isFinishing, 5000));

        List<JsonObject> stored = StubServer.started().feedbacks();
        assertEquals(before + 1, stored.size());
        // The new record sits at index `before`, the first slot after the records present at the
        // start.
        JsonObject last = stored.get(before);
        assertEquals("希望增加夜间模式", last.get("content").getAsString());
        assertEquals("13900000000", last.get("contact").getAsString());
        JsonArray images = last.getAsJsonArray("images");
        assertEquals(3, images.size());
        for (int i = 0; i < 3; i++) {
            // Stored image entries are paths, so the stub server's local address and port are put
            // in front.
            String url = "http://127.0.0.1:" + StubServer.started().getPort() + images.get(i).getAsString();
            // Pictures are stored in the order picked. Position 0 is img3 and position 1 is img2;
            // after reopening, position 2 is img1. So image i matches files[2 - i]: image 0 is
            // img3 and image 2 is img1.
            assertArrayEquals(bytes(files[2 - i]), download(url));
        }
    }

    @Test
    public void contentAndContactAreRequired() {
        UserFeedbackActivity feedback = feedbackScreen();
        int before = StubServer.started().feedbacks().size();
        type(feedback, R.id.contact_information, "13900000000");
        tap(feedback, R.id.submitFeedback);
        // The first submit has a contact but no content; the second has content but an emptied
        // contact.
        assertTrue(toasted("内容不能为空"));
        type(feedback, R.id.feedback_content, "希望增加夜间模式");
        type(feedback, R.id.contact_information, "");
        tap(feedback, R.id.submitFeedback);
        assertTrue(toasted("请填入联系方式"));
        // A condition that is never true turns this into a fixed one-second wait, giving a late
        // request or finish time to happen before the checks.
        Device.waitFor(() -> false, 1000);
        assertFalse(feedback.isFinishing());
        assertEquals(before, StubServer.started().feedbacks().size());
    }
}
