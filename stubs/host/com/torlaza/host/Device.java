package com.torlaza.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for an Android device: Robolectric hosts the app. It starts the app as Android does
 * (AppApplication, then the launcher SplashActivity) against the stand-in backend, lets the splash
 * run its ads, follows the app to its main screen and writes a screenshot of each screen it reaches
 * to target/screens/. The tests start the app through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    public static final String SCREEN = "w360dp-h640dp-xhdpi";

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
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Starts the app from its launcher as a user does who skips the ads, and returns the main
     * screen once its tabs are there.
     */
    public static TabManageActivity launch() {
        backend();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        View skip = splash.get().findViewById(R.id.time);
        if (!waitFor(() -> skip.getVisibility() == View.VISIBLE || splash.get().isFinishing(), 15000)) {
            throw new AssertionError("the splash shows no ad");
        }
        skip.performClick();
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
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }

    @Test
    public void start() {
        backend();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        View skip = splash.get().findViewById(R.id.time);
        if (waitFor(() -> skip.getVisibility() == View.VISIBLE || splash.get().isFinishing(), 15000)) {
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
        }
    }
}
