package com.torlaza.cn.app.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.torlaza.cn.R;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.me.login.LoginActivity;
import com.torlaza.cn.db.DBOpenHepler;
import com.torlaza.cn.db.MyDBManager;
import com.torlaza.host.Device;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of a user of the me tab, shared by the tests of this package.
 */
public class MeSteps {
    static final String MOBILE = "13800138000";
    static final String PASSWORD = "123456";

    /**
     * Each test runs as a fresh install of the app: the process-wide singletons (Glide and its
     * disk cache, the default EventBus, the app's database) start anew, in this test's data
     * folder.
     */
    static void freshProcess() {
        forget(MyDBManager.class, "dbManager", null);
        forget(DBOpenHepler.class, "instance", null);
        Glide.tearDown();
        forget(DiskLruCacheWrapper.class, "wrapper", null);
        forget(EventBus.class, "defaultInstance", null);
        // A tap whose re-enabling was left queued when an earlier test ended.
        forget(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void forget(Class<?> owner, String singleton, Object start) {
        try {
            Field field = owner.getDeclaredField(singleton);
            field.setAccessible(true);
            field.set(null, start);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fails the test when a thread of the app ends with an exception nobody catches, which ends
     * the app on a device.
     */
    public static class NoCrash extends ExternalResource {
        private final List<String> crashes = new CopyOnWriteArrayList<>();
        private Thread.UncaughtExceptionHandler before;

        @Override
        protected void before() {
            before = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                e.printStackTrace();
                crashes.add(thread.getName() + ": " + e);
            });
        }

        @Override
        protected void after() {
            Thread.setDefaultUncaughtExceptionHandler(before);
            assertEquals("[]", crashes.toString());
        }
    }

    /** Starts the screen the given one started last, and returns its controller. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Starts the app and opens the me tab. */
    static TabManageActivity meTab() {
        freshProcess();
        TabManageActivity main = Device.launch();
        tap(main, R.id.tabFive);
        Device.waitFor(() -> false, 500);
        return main;
    }

    /** Starts the app and logs in from the me tab: tap the name, type, tap log in. */
    static TabManageActivity logIn(String mobile, String password) {
        return logIn(meTab(), mobile, password);
    }

    /** Logs in on the me tab of a running app. */
    static TabManageActivity logIn(TabManageActivity main, String mobile, String password) {
        tap(main, R.id.userName);
        LoginActivity login = Device.follow(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.userName)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        tap(login, R.id.txt_login);
        assertTrue("not logged in", Device.waitFor(login::isFinishing, 10000));
        assertTrue(Device.waitFor(() -> !text(main, R.id.userName).equals("注册/登录"), 10000));
        return main;
    }

    static TabManageActivity logIn() {
        return logIn(MOBILE, PASSWORD);
    }

    /** Logs in from the me tab with a third-party button (R.id.QQ or R.id.weixin). */
    static TabManageActivity logInWith(int platform) {
        TabManageActivity main = meTab();
        tap(main, R.id.userName);
        LoginActivity login = Device.follow(main, LoginActivity.class);
        tap(login, platform);
        assertTrue("not logged in", Device.waitFor(login::isFinishing, 10000));
        assertTrue(Device.waitFor(() -> !text(main, R.id.userName).equals("注册/登录"), 10000));
        return main;
    }

    /** Taps a view, and lets the frame end before the next tap. */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        assertTrue("cannot tap " + view, view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view and starts the screen it opened. */
    static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        tap(from, id);
        return Device.follow(from, expected);
    }

    /** Whether a list shows its "加载中..." footer, which promises a next page. */
    static boolean loadingShown(View view) {
        return Device.find(view, "加载中...") != null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static boolean toasted(String text) {
        return Device.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Puts image files on the device's storage, as a camera or a download would. */
    static File[] pictures(String... names) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(dir, names[i]);
            try (InputStream in = MeSteps.class.getClassLoader().getResourceAsStream("data/files/" + names[i])) {
                Files.copy(in, files[i].toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            files[i].setLastModified(System.currentTimeMillis() - 1000L * (names.length - i));
        }
        return files;
    }

    /** Opens the picker the screen started and waits for it to list the pictures on the storage. */
    static GalleryPickActivity picker(Activity from) {
        GalleryPickActivity picker = Device.follow(from, GalleryPickActivity.class);
        GridView grid = grid(picker);
        assertTrue(Device.waitFor(() -> grid.getCount() > 0, 5000));
        return picker;
    }

    static GridView grid(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GridView) {
                return (GridView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no image grid");
    }

    /** Taps the picture at this place of the picker's grid. */
    static void tapPicture(GalleryPickActivity picker, int position) {
        GridView grid = grid(picker);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Taps the picker's "完成(n/max)" button of a multiple choice. */
    static void confirm(GalleryPickActivity picker) {
        ViewGroup bar = (ViewGroup) grid(picker).getParent();
        bar = (ViewGroup) bar.getChildAt(0);
        View done = bar.getChildAt(bar.getChildCount() - 1);
        assertTrue(((TextView) done).getText().toString().startsWith("完成"));
        tap(done);
    }

    static byte[] download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] bytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the SMS codes the backend sends (it prints "SMS code for MOBILE: CODE") while the
     * action runs, as the phone that receives them would.
     */
    static String smsCode(String mobile, Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                seen.write(b);
            }
        }, true));
        try {
            action.run();
            Pattern code = Pattern.compile("SMS code for " + mobile + ": (\\d+)");
            Device.waitFor(() -> code.matcher(seen.toString()).find(), 5000);
            Matcher m = code.matcher(seen.toString());
            assertTrue("no SMS code for " + mobile, m.find());
            return m.group(1);
        } finally {
            System.setOut(out);
        }
    }
}
