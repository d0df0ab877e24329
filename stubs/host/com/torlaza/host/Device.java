package com.torlaza.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.SplashActivity;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for an Android device: Robolectric hosts the app. It starts the app as Android does
 * (AppApplication, then the launcher SplashActivity) against the stand-in backend, lets the splash
 * run its ads, follows the app to its main screen and writes a screenshot of each screen it reaches
 * to target/screens/. The tests start the app through the same methods. Its storage is mounted
 * and its media store lists the videos on it (MediaStoreProvider).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    public static final String SCREEN = "w360dp-h640dp-xhdpi";
    /** The device's ANDROID_ID, which the app sends as its device id (IMEI / uuid). */
    public static final String ANDROID_ID = "5f3c9a0d2e7b4186";

    private static final Map<Activity, ActivityController<?>> started = new WeakHashMap<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the stand-in backend once per JVM and points the app at it (RetrofitFactory reads the
     * property when it is first used).
     */
    public static synchronized void backend() {
        if (System.getProperty("torlaza.api") == null) {
            StubServer server = new StubServer(0);
            server.start();
            System.setProperty("torlaza.api", server.baseUrl());
        }
    }

    /**
     * The device's storage: mounted, with a media store that lists its videos.
     */
    private static void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Runs the main looper, with its clock, in step with real time until the condition holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Starts the activity that the given one started last, as Android would.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not start " + expected.getSimpleName() + ": " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        started.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Brings an activity that {@link #follow} started back to the front after the one it started
     * has finished, as Android does: it is paused and stopped, then restarted and resumed.
     */
    public static void returnTo(Activity activity) {
        started.get(activity).pause().stop().restart().start().resume();
        waitFor(() -> false, 500);
    }

    /**
     * A device as a user holds it: in touch mode, with its ANDROID_ID set.
     */
    private static void device() {
        getInstrumentation().setInTouchMode(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /**
     * Starts the app from its launcher as a user does who skips the ads, and returns the main
     * screen once its tabs are there.
     */
    public static TabManageActivity launch() {
        ActivityController<SplashActivity> splash = splash();
        if (!adShown(splash.get())) {
            throw new AssertionError("the splash shows no ad");
        }
        splash.get().findViewById(R.id.time).performClick();
        waitFor(() -> splash.get().isFinishing(), 5000);
        TabManageActivity main = follow(splash.get(), TabManageActivity.class);
        TextView first = main.findViewById(R.id.tabOneText);
        waitFor(() -> first.getText().length() > 0, 10000);
        waitFor(() -> false, 1000);
        return main;
    }

    public static void screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog shows in the middle, over its dimmed screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
            // Drawing a dialog asks for a layout pass: run it now, not after the test has ended.
            shadowOf(Looper.getMainLooper()).idle();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }

    /**
     * The shown TextView under the view whose text is exactly the given one, or null.
     */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Taps the shown text as a finger does: the nearest clickable view that holds it gets the click.
     */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows no \"" + text + "\"");
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Answers the permission request the activity made last as a user who allows it.
     */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " asked for no permission");
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /**
     * Hands the result of an activity that has finished back to the activity that started it for
     * a result, as Android does.
     */
    public static void returnResult(Activity caller, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " has not finished");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * Puts a picture (a real PNG) on the device's storage, e.g. at "DCIM/Camera/a.png".
     */
    public static File placeImage(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (InputStream in = Device.class.getClassLoader().getResourceAsStream("data/files/img1.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /**
     * Puts a video of the given length on the device's storage, at a path relative to it (e.g.
     * "DCIM/Camera/a.mp4") or absolute. The file holds no real frames: the device's decoders
     * (Robolectric's MediaPlayer and MediaMetadataRetriever) are told its length, size and middle
     * frame instead.
     */
    public static File placeVideo(String path, int seconds) {
        File file = new File(path).isAbsolute() ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), ("video of " + seconds + " s").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        String at = file.getAbsolutePath();
        long millis = seconds * 1000L;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(at), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        ShadowMediaMetadataRetriever.addMetadata(at, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addMetadata(at, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(at, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addFrame(at, millis * 1000 / 2, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return file;
    }

    /**
     * Counts the changes of the adapter's data from now on.
     */
    public static AtomicInteger changes(Adapter adapter) {
        AtomicInteger changes = new AtomicInteger();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        return changes;
    }

    /**
     * Runs the steps with the backend out of reach, as on a device without network, then brings
     * it back on the same address, holding the data file's content.
     */
    public static void offline(Runnable steps) {
        StubServer server = StubServer.started();
        int port = server.getPort();
        server.stop();
        try {
            steps.run();
        } finally {
            new StubServer(port).start();
        }
    }

    /** Starts the app from its launcher, on this device and its backend: the splash. */
    private static ActivityController<SplashActivity> splash() {
        backend();
        device();
        storage();
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Waits up to 15 s for the splash to show an ad with its skip control, or to go. */
    private static boolean adShown(SplashActivity splash) {
        View skip = splash.findViewById(R.id.time);
        return waitFor(() -> skip.getVisibility() == View.VISIBLE || splash.isFinishing(), 15000);
    }

    @Test
    public void start() {
        ActivityController<SplashActivity> splash = splash();
        if (adShown(splash.get())) {
            waitFor(() -> false, 1500);
            screenshot(splash.get(), "1-splash-ad");
        }
        waitFor(() -> splash.get().isFinishing(), 30000);
        Activity main = follow(splash.get(), TabManageActivity.class);
        int[] tabs = {R.id.tabOne, R.id.tabTwo, R.id.tabThree, R.id.tabFour, R.id.tabFive};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            waitFor(() -> false, 3000);
            screenshot(main, (i + 2) + "-tab" + (i + 1));
            // The user has read the update notice over the first tab.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
        }
    }
}
