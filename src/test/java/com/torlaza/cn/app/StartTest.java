/*
 * Drives the app's start through Robolectric against a backend that Device.backend prepares before
 * each test, with the NoCrash rule from MeSteps. The tests cover the splash with its ads and the
 * tabs named by the backend, switching tabs, and the newer-release dialog. They also cover an ad
 * answer with an empty picture or no ads, leaving by back, unknown tab kinds, and a main screen
 * destroyed before its answers arrive. Tests that override a StubServer answer clear it with null
 * in a finally block, which runs even when an assertion fails.
 */
package com.torlaza.cn.app;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlaza.cn.R;
import com.torlaza.cn.app.me.MeFragment;
import com.torlaza.cn.app.me.MeSteps;
import com.torlaza.cn.app.video.VideoFragment;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.host.Device;
import com.torlaza.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the splash shows the backend's ads and leads to the main screen with the five tabs
 * the backend defines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class StartTest {
    /**
     * The five tab label views in bar order; tabNames reads them in this order, so every expected
     * names string follows it.
     */
    private static final int[] TAB_TEXTS = {R.id.tabOneText, R.id.tabTwoText, R.id.tabThreeText, R.id.tabFourText, R.id.tabFiveText};
    @Rule
    public final MeSteps.NoCrash noCrash = new MeSteps.NoCrash();

    @Before
    public void backend() {
        Device.backend();
    }

    /**
     * Joins the labels with single spaces and trims the end. Empty labels only add spaces, so with
     * two named tabs "首页 我的   " becomes "首页 我的".
     */
    private String tabNames(AppCompatActivity main) {
        StringBuilder names = new StringBuilder();
        for (int id : TAB_TEXTS) {
            names.append(((TextView) main.findViewById(id)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Only BaseFragment instances count as tabs, so other fragments the manager holds are skipped.
     */
    private List<Fragment> tabs(TabManageActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                tabs.add(fragment);
            }
        }
        // The test fails unless exactly five tab fragments are attached.
        assertEquals(5, tabs.size());
        return tabs;
    }

    @Test
    public void splashShowsTheAdsThenTheFiveTabsFromTheBackend() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ViewGroup container = splash.get().findViewById(R.id.container);
        View skip = splash.get().findViewById(R.id.time);
        // Up to 15 s are allowed for the skip label to become visible.
        assertTrue(Device.waitFor(() -> skip.getVisibility() == View.VISIBLE, 15000));
        // Each ad with an image gets its own image view over the welcome image.
        assertEquals(2, container.getChildCount());
        // The label counts down from the ad's show_time, 3 seconds.
        assertTrue(((TextView) skip).getText().toString().matches("[1-3]s 跳过"));
        // The container starts with two children, so a third one means the next ad's image view
        // has been added.
        assertTrue(Device.waitFor(() -> container.getChildCount() == 3, 10000));
        assertTrue(Device.waitFor(() -> splash.get().isFinishing(), 10000));
        // The splash finishing is what hands over to the main screen, which is taken from the
        // splash here.
        TabManageActivity main = Device.follow(splash.get(), TabManageActivity.class);
        // The names come from the backend, so this also checks their order.
        assertTrue(Device.waitFor(() -> tabNames(main).equals("首页 视频 专题 便民 我的"), 10000));
    }

    @Test
    public void aTapOnATabShowsItsScreenAndHidesTheOthers() {
        TabManageActivity main = Device.launch();
        main.findViewById(R.id.tabTwo).performClick();
        // The condition never holds, so this call serves only as a pause of up to 500 ms for the
        // tab switch to settle.
        Device.waitFor(() -> false, 500);
        Fragment shown = null;
        // At most one tab may be visible: a second non-hidden fragment fails with "two tabs
        // shown".
        for (Fragment fragment : tabs(main)) {
            if (!fragment.isHidden()) {
                assertTrue("two tabs shown", shown == null);
                shown = fragment;
            }
        }
        assertTrue(shown instanceof VideoFragment);
        main.findViewById(R.id.tabFive).performClick();
        Device.waitFor(() -> false, 500);
        for (Fragment fragment : tabs(main)) {
            // Each tab must be visible exactly when it is the MeFragment, so after tapping the
            // fifth tab it is the only one shown.
            assertEquals(fragment instanceof MeFragment, !fragment.isHidden());
        }
        // "注册/登录" in the user name field shows that no one is logged in.
        assertEquals("注册/登录", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theMainScreenOffersTheBackendsNewerRelease() {
        Device.launch();
        StringBuilder shown = new StringBuilder();
        // Only dialogs still showing are read, since the shown-dialog list can also hold ones that
        // were dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.append(Screen.texts(dialog.getWindow().getDecorView()));
            }
        }
        // Screen.texts puts each text view on its own line, so the title and the release note are
        // joined by a newline.
        assertTrue(shown.toString(), shown.toString().contains("发现新版本\n1.1 版：首页频道可拖动排序，视频播放更流畅。"));
    }

    @Test
    public void theSplashGoesOnPastAnAdWithoutAPictureAndAnAnswerWithoutAds() {
        StubServer backend = StubServer.started();
        // Builds the picture address from the torlaza.api property by swapping its /api/ segment
        // for the files path, so it points at the same host.
        String picture = System.getProperty("torlaza.api").replace("/api/", "/files/ad1.png");
        try {
            // The first ad has an empty picture address; the second shows its picture for a second.
            backend.answer("getScreen", JsonParser.parseString("{\"list\":[{\"img_url\":\"\",\"show_time\":\"3\",\"goto_url\":\"\"},"
                    + "{\"img_url\":\"" + picture + "\",\"show_time\":\"1\",\"goto_url\":\"\"}]}"));
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(Device.waitFor(() -> splash.get().isFinishing(), 10000));
            // Only the ad with a picture adds a view, so the container ends with two children: the
            // welcome image and that one ad.
            assertEquals(2, ((ViewGroup) splash.get().findViewById(R.id.container)).getChildCount());
            // getNextStartedActivity returns the start request the splash made, which must be for
            // the main screen.
            assertEquals(TabManageActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());

            // An empty object carries no list, so the splash has no ads and must still move on.
            backend.answer("getScreen", new JsonObject());
            ActivityController<SplashActivity> noAds = Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(Device.waitFor(() -> noAds.get().isFinishing(), 10000));
            assertEquals(TabManageActivity.class.getName(), shadowOf(noAds.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            backend.answer("getScreen", null);
        }
    }

    @Test
    public void backDuringTheAdsLeavesTheAppForGood() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        View skip = splash.get().findViewById(R.id.time);
        assertTrue(Device.waitFor(() -> skip.getVisibility() == View.VISIBLE, 15000));
        splash.get().onBackPressed();
        // The controller then takes the splash through pause, stop and destroy, as the system
        // would once it has finished.
        splash.pause().stop().destroy();
        // Both ads would have run out by now.
        Device.waitFor(() -> false, 8000);
        // No activity was started after back, so the ads running out did not open the main screen.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void tabsOfAnUnknownKindAreLeftOut() {
        StubServer backend = StubServer.started();
        try {
            // Two of the four categories have templet values, 8 and null, that the app does not
            // turn into tabs, so only 首页 and 我的 should remain.
            backend.answer("getCategory", JsonParser.parseString("[{\"id\":\"1\",\"name\":\"首页\",\"templet\":\"1\"},"
                    + "{\"id\":\"8\",\"name\":\"直播\",\"templet\":\"8\"},{\"id\":\"9\",\"name\":\"小说\",\"templet\":null},"
                    + "{\"id\":\"5\",\"name\":\"我的\",\"templet\":\"5\"}]"));
            TabManageActivity main = Device.launch();
            assertTrue(Device.waitFor(() -> tabNames(main).equals("首页 我的"), 10000));
            // With the unknown kinds left out, the second tab slot holds 我的, so tapping it shows
            // the logged-out user name.
            main.findViewById(R.id.tabTwo).performClick();
            Device.waitFor(() -> false, 500);
            assertEquals("注册/登录", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        } finally {
            backend.answer("getCategory", null);
        }
    }

    @Test
    public void aMainScreenClosedBeforeItsAnswersCameDoesNotCrash() {
        // Only create() runs, without start or resume, and the presenter drops its view before
        // destroy. The test passes if nothing fails during the 3 s wait that follows.
        ActivityController<TabManageActivity> main = Robolectric.buildActivity(TabManageActivity.class).create();
        main.get().presenter.detachView();
        main.destroy();
        // The tabs and the newer release arrive after the screen has gone.
        Device.waitFor(() -> false, 3000);
    }
}
