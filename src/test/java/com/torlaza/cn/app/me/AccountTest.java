/*
 * Robolectric tests of the me tab and the account flows, each started from the app's launch.
 * Before each test, MeSteps.freshProcess resets the process and System.out is teed into an
 * in-memory log, from which code() pulls the SMS codes the backend prints. The NoCrash rule is
 * applied to every test. The helpers chain screens: tap clicks a view and then runs the main
 * looper, Device.follow moves on to the activity that was started, and the waits poll for a screen
 * finishing, a name, a dialog or a toast. Tests check both the screens and the login state kept in
 * GlobalInfoPreference.
 */
package com.torlaza.cn.app.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.me.aboutus.UserAboutUsActivity;
import com.torlaza.cn.app.me.feedback.UserFeedbackActivity;
import com.torlaza.cn.app.me.forgetpwd.ForgetPwdOneActivity;
import com.torlaza.cn.app.me.forgetpwd.ForgetPwdThreeActivity;
import com.torlaza.cn.app.me.forgetpwd.ForgetPwdTwoActivity;
import com.torlaza.cn.app.me.login.LoginActivity;
import com.torlaza.cn.app.me.msgnotice.SystemMessageActivity;
import com.torlaza.cn.app.me.recentread.RecentReadActivity;
import com.torlaza.cn.app.me.register.RegisterOneActivity;
import com.torlaza.cn.app.me.register.RegisterThreeActivity;
import com.torlaza.cn.app.me.register.RegisterTwoActivity;
import com.torlaza.cn.app.me.setting.UserSettingActivity;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.host.Device;
import com.torlaza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.torlaza.cn.app.me.MeSteps.text;
import static com.torlaza.cn.app.me.MeSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts from the app's start: the me tab, logging in with a password or a third-party account,
 * registering, resetting a forgotten password and logging out, against the stand-in backend. SMS
 * codes are read from the backend's log ("SMS code for <mobile>: <code>").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * The colour the login button's background must have while the button is off.
     */
    private static final int GREY = 0xFFBDBDBD;
    /**
     * The colour the login button's background must have while both fields are filled.
     */
    private static final int THEME = 0xFFD33C3C;

    /**
     * Collects every byte this test writes to System.out. Both the writer and code() lock it, so a
     * read never sees a write half done.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    @Rule
    public final MeSteps.NoCrash noCrash = new MeSteps.NoCrash();

    /** A fresh start, as a new process would have. */
    @Before
    public void freshStart() {
        MeSteps.freshProcess();
    }

    @Before
    public void readTheBackendsLog() {
        // The original stream is kept so each byte can still be passed on to it, and so restoreOut
        // can put it back.
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (log) {
                    log.write(b);
                }
            }
        }, true));
    }

    @After
    public void restoreOut() {
        // Without this, later tests would keep writing into this instance's log.
        System.setOut(out);
    }

    /** The code the backend sent to the number the nth time (from 1) while this test ran. */
    private String code(String mobile, int nth) {
        Pattern sms = Pattern.compile("SMS code for " + mobile + ": (\\d+)");
        List<String> codes = new ArrayList<>();
        // Each poll rescans the whole log and rebuilds the list, so nth counts every code sent to
        // the number since the test began. In the forgotten-password test, registering sends code
        // 1 and the reset sends code 2.
        Device.waitFor(() -> {
            String text;
            synchronized (log) {
                text = log.toString();
            }
            codes.clear();
            for (Matcher m = sms.matcher(text); m.find(); ) {
                codes.add(m.group(1));
            }
            return codes.size() >= nth;
        }, 10000);
        // If the wait ran out, this fails with the number and the count before get could throw.
        assertTrue("no SMS code " + nth + " for " + mobile, codes.size() >= nth);
        return codes.get(nth - 1);
    }

    private String code(String mobile) {
        return code(mobile, 1);
    }

    /**
     * Taps a view, then runs the main looper: ButterKnife ignores clicks until the runnable it
     * posts with each click has run.
     */
    private static void tap(Activity a, int id) {
        // performClick returns false when no click listener ran, which also catches a button that
        // is turned off.
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int colour(Activity a, int id) {
        // Assumes the background is a GradientDrawable and reads the default colour of its colour
        // state list.
        return ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private static void settle(long millis) {
        Device.waitFor(() -> false, millis);
    }

    /** The app from its start, on the me tab once its row icons are in. */
    private static TabManageActivity meTab() {
        TabManageActivity main = Device.launch();
        tap(main, R.id.tabFive);
        ImageView icon = main.findViewById(R.id.img_aboutus);
        // The about-us row's icon arriving marks the me tab as ready.
        assertTrue(Device.waitFor(() -> icon.getDrawable() != null, 10000));
        return main;
    }

    private static LoginActivity openLogin(TabManageActivity main) {
        // While logged out, the name row starts LoginActivity.
        tap(main, R.id.userName);
        return Device.follow(main, LoginActivity.class);
    }

    /** Logs in on the login screen and waits for it to close. */
    private static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.userName, mobile);
        type(login, R.id.password, password);
        tap(login, R.id.txt_login);
        // Login closing itself is the sign that it succeeded.
        assertTrue(Device.waitFor(login::isFinishing, 10000));
    }

    private static void waitForName(TabManageActivity main, String name) {
        // The assert after the wait makes a timeout report the actual text.
        Device.waitFor(() -> text(main, R.id.userName).equals(name), 10000);
        assertEquals(name, text(main, R.id.userName));
    }

    /** Settings, then log out; the me tab shows the prompt again. */
    private static void logOut(TabManageActivity main) {
        tap(main, R.id.setting);
        UserSettingActivity settings = Device.follow(main, UserSettingActivity.class);
        tap(settings, R.id.loginOut_tv);
        // The prompt coming back on the main screen shows the log-out reached the me tab.
        waitForName(main, "注册/登录");
    }

    /** Registers through the three steps, starting on the login screen, which is in front again at the end. */
    private void register(LoginActivity login, String mobile, String password) {
        tap(login, R.id.txt_register);
        RegisterOneActivity one = Device.follow(login, RegisterOneActivity.class);
        type(one, R.id.et_num, mobile);
        tap(one, R.id.txt_next);
        // Each step finishes itself and starts the next, so follow is called on the step that just
        // closed.
        assertTrue(Device.waitFor(one::isFinishing, 10000));
        RegisterTwoActivity two = Device.follow(one, RegisterTwoActivity.class);
        // This uses the first code sent to the number, so registering must be the first thing in
        // the test to ask for one.
        type(two, R.id.et_yanzheng, code(mobile));
        tap(two, R.id.txt_next);
        assertTrue(Device.waitFor(two::isFinishing, 10000));
        RegisterThreeActivity three = Device.follow(two, RegisterThreeActivity.class);
        type(three, R.id.et_pwd, password);
        type(three, R.id.et_pwd_again, password);
        tap(three, R.id.txt_next);
        assertTrue(Device.waitFor(three::isFinishing, 10000));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    private static String started(Activity from) {
        // Takes the next started intent off the queue; it returns null if nothing was started
        // since the last call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void waitForTip(String message) {
        // Passes once the latest dialog's text contains the message, and fails after 10s
        // otherwise.
        assertTrue(message, Device.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && dialogText().contains(message), 10000));
    }

    private static void waitForToast(String message) {
        assertTrue(message, Device.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        // The texts of all TextViews under the dialog's decor view, visible or not, joined by
        // spaces.
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString().trim();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void meTabShowsThePromptAndTheRowIconsAndItsRowsAskToLogInFirst() {
        TabManageActivity main = meTab();
        Device.screenshot(main, "me-1-logged-out");
        assertEquals("注册/登录", text(main, R.id.userName));
        assertEquals(View.GONE, main.findViewById(R.id.authed_iv).getVisibility());
        // With no user logged in, the four row icons still load.
        for (int row : new int[]{R.id.img_notify, R.id.img_read, R.id.img_feedback, R.id.img_setting}) {
            assertTrue(((ImageView) main.findViewById(row)).getDrawable() != null);
        }
        // These four rows each send a logged-out user to the login screen, whereas settings and
        // about-us open directly.
        for (int row : new int[]{R.id.userName, R.id.msgNotify, R.id.latelyRead, R.id.feedback}) {
            tap(main, row);
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        tap(main, R.id.setting);
        assertEquals(UserSettingActivity.class.getName(), started(main));
        tap(main, R.id.aboutUs);
        assertEquals(UserAboutUsActivity.class.getName(), started(main));
    }

    @Test
    public void aRightPasswordLogsInAndTheMeTabShowsTheUser() {
        TabManageActivity main = meTab();
        // Kept so the test can check that the avatar drawable is replaced after login.
        Drawable head = ((ImageView) main.findViewById(R.id.userImg_iv)).getDrawable();
        LoginActivity login = openLogin(main);
        type(login, R.id.userName, "13800138000");
        type(login, R.id.password, "123456");
        Device.screenshot(login, "login-1-filled");
        tap(login, R.id.txt_login);
        assertTrue(Device.waitFor(login::isFinishing, 10000));
        GlobalInfoPreference prefs = GlobalInfoPreference.getInstance();
        assertEquals("13800138000", prefs.getPhone());
        // The stored token has the form "Bearer " followed by word characters.
        assertTrue(prefs.getToken().matches("Bearer \\w+"));

        waitForName(main, "测试用户");
        assertEquals("1", prefs.getUserId());
        ImageView badge = main.findViewById(R.id.authed_iv);
        assertTrue(Device.waitFor(() -> badge.getDrawable() != null, 10000));
        Device.screenshot(main, "me-2-logged-in");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertNotSame(head, ((ImageView) main.findViewById(R.id.userImg_iv)).getDrawable());
        tap(main, R.id.msgNotify);
        assertEquals(SystemMessageActivity.class.getName(), started(main));
        tap(main, R.id.latelyRead);
        assertEquals(RecentReadActivity.class.getName(), started(main));
        tap(main, R.id.feedback);
        assertEquals(UserFeedbackActivity.class.getName(), started(main));
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessage() {
        TabManageActivity main = meTab();
        LoginActivity login = openLogin(main);
        type(login, R.id.userName, "13800138000");
        type(login, R.id.password, "654321");
        tap(login, R.id.txt_login);
        waitForTip("用户名或密码错误");
        Device.screenshot(login, "login-2-wrong-password");
        assertFalse(login.isFinishing());
        // A failed login must not leave a token stored.
        assertFalse(GlobalInfoPreference.getInstance().has("token"));
    }

    @Test
    public void aLoginWhileTheBackendIsDownSaysSo() {
        LoginActivity login = openLogin(meTab());
        type(login, R.id.userName, "13800138000");
        type(login, R.id.password, "123456");
        // The tap and the error tip both happen while the backend is unreachable.
        Device.offline(() -> {
            tap(login, R.id.txt_login);
            waitForTip("网络异常");
        });
        assertFalse(login.isFinishing());
        assertFalse(GlobalInfoPreference.getInstance().has("token"));
    }

    @Test
    public void theLoginButtonStaysOffAndGreyWhileAFieldIsEmpty() {
        LoginActivity login = openLogin(meTab());
        // Whether the button has a click listener stands for whether it is on; it must go off and
        // turn back to GREY as soon as either field is empty.
        assertFalse(login.findViewById(R.id.txt_login).hasOnClickListeners());
        type(login, R.id.userName, "13800138000");
        assertFalse(login.findViewById(R.id.txt_login).hasOnClickListeners());
        type(login, R.id.password, "123456");
        assertTrue(login.findViewById(R.id.txt_login).hasOnClickListeners());
        assertEquals(THEME, colour(login, R.id.txt_login));
        type(login, R.id.password, "");
        Device.screenshot(login, "login-3-password-cleared");
        assertFalse(login.findViewById(R.id.txt_login).hasOnClickListeners());
        assertEquals(GREY, colour(login, R.id.txt_login));
        type(login, R.id.password, "123456");
        type(login, R.id.userName, "");
        assertFalse(login.findViewById(R.id.txt_login).hasOnClickListeners());
        assertEquals(GREY, colour(login, R.id.txt_login));
    }

    @Test
    public void qqAndWeChatLogInWithTheirProfiles() {
        TabManageActivity main = meTab();
        tap(openLogin(main), R.id.QQ);
        waitForName(main, "QQ用户");
        // A third-party login stores an empty phone but still stores a userId.
        assertEquals("", GlobalInfoPreference.getInstance().getPhone());
        assertTrue(GlobalInfoPreference.getInstance().has("userId"));
        logOut(main);
        tap(openLogin(main), R.id.weixin);
        waitForName(main, "微信用户");
        settle(1000);
        Device.screenshot(main, "third-party-wechat");
    }

    @Test
    public void aNewNumberRegistersAndThenLogsIn() {
        TabManageActivity main = meTab();
        LoginActivity login = openLogin(main);
        register(login, "13700000071", "secret71");
        logIn(login, "13700000071", "secret71");
        // The expected name is 用户 followed by the number's last four digits, as 13700000071 gives
        // 用户0071.
        waitForName(main, "用户0071");
        Device.screenshot(main, "register-logged-in");
    }

    @Test
    public void registeringStopsAtAKnownNumberAndAtAWrongCodeAndResendsAfterSixtySeconds() {
        LoginActivity login = openLogin(meTab());
        tap(login, R.id.txt_register);
        RegisterOneActivity one = Device.follow(login, RegisterOneActivity.class);
        // A ten-digit number gets a dialog tip; a registered number gets a toast and stays on step
        // one.
        type(one, R.id.et_num, "1380013800");
        tap(one, R.id.txt_next);
        waitForTip("手机号码不正确！");
        type(one, R.id.et_num, "13800138000");
        tap(one, R.id.txt_next);
        waitForToast("该手机号已注册");
        assertFalse(one.isFinishing());

        type(one, R.id.et_num, "13700000072");
        tap(one, R.id.txt_next);
        assertTrue(Device.waitFor(one::isFinishing, 10000));
        RegisterTwoActivity two = Device.follow(one, RegisterTwoActivity.class);
        String first = code("13700000072");
        assertTrue(Device.waitFor(() -> text(two, R.id.txt_msg).endsWith("s后重新发送"), 5000));
        // The code entered is certain to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        type(two, R.id.et_yanzheng, first.equals("000000") ? "111111" : "000000");
        tap(two, R.id.txt_next);
        waitForToast("验证码错误");
        Device.screenshot(two, "register-2-wrong-code");
        assertFalse(two.isFinishing());
        assertNull(started(two));

        // Running 61 seconds of looper time lets the 60-second countdown end, so the resend prompt
        // comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("点击发送验证码", text(two, R.id.txt_msg));
        tap(two, R.id.txt_msg);
        // The second code sent to this number is the one that must pass.
        String second = code("13700000072", 2);
        assertTrue(Device.waitFor(() -> text(two, R.id.txt_msg).endsWith("s后重新发送"), 5000));
        type(two, R.id.et_yanzheng, second);
        tap(two, R.id.txt_next);
        assertTrue(Device.waitFor(two::isFinishing, 10000));
        Device.follow(two, RegisterThreeActivity.class);
    }

    @Test
    public void aForgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() {
        TabManageActivity main = meTab();
        LoginActivity login = openLogin(main);
        register(login, "13700000073", "oldpass73");

        tap(login, R.id.txt_forgetpwd);
        ForgetPwdOneActivity one = Device.follow(login, ForgetPwdOneActivity.class);
        type(one, R.id.et_num, "13700000073");
        tap(one, R.id.txt_next);
        assertTrue(Device.waitFor(one::isFinishing, 10000));
        ForgetPwdTwoActivity two = Device.follow(one, ForgetPwdTwoActivity.class);
        // Registering sent this number its first code, so the reset's code is the second.
        type(two, R.id.et_yanzheng, code("13700000073", 2));
        tap(two, R.id.txt_next);
        assertTrue(Device.waitFor(two::isFinishing, 10000));
        ForgetPwdThreeActivity three = Device.follow(two, ForgetPwdThreeActivity.class);
        type(three, R.id.et_pwd, "newpass73");
        type(three, R.id.et_pwd_again, "newpass73");
        Device.screenshot(three, "forget-3-new-password");
        tap(three, R.id.txt_next);
        assertTrue(Device.waitFor(three::isFinishing, 10000));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.userName, "13700000073");
        type(login, R.id.password, "oldpass73");
        tap(login, R.id.txt_login);
        waitForTip("用户名或密码错误");
        // The tip is dismissed so the next login attempt can go ahead on the same screen.
        ShadowDialog.getLatestDialog().dismiss();
        logIn(login, "13700000073", "newpass73");
        waitForName(main, "用户0073");
    }

    @Test
    public void anUnknownNumberCannotResetAPassword() {
        LoginActivity login = openLogin(meTab());
        tap(login, R.id.txt_forgetpwd);
        ForgetPwdOneActivity one = Device.follow(login, ForgetPwdOneActivity.class);
        type(one, R.id.et_num, "13700000074");
        tap(one, R.id.txt_next);
        waitForToast("该手机号未注册");
        assertFalse(one.isFinishing());
        assertNull(started(one));
    }

    @Test
    public void logOutForgetsTheTokenAndTheMeTabShowsThePromptAgain() {
        TabManageActivity main = meTab();
        // A main screen the user left earlier with Back: its destroyed me tab must not take the log-out.
        ActivityController<TabManageActivity> left = Robolectric.buildActivity(TabManageActivity.class).setup();
        assertTrue(Device.waitFor(() -> left.get().findViewById(R.id.userName) != null, 10000));
        left.pause().stop().destroy();
        logIn(openLogin(main), "13800138000", "123456");
        waitForName(main, "测试用户");
        logOut(main);
        settle(500);
        Device.screenshot(main, "logout-me");
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        GlobalInfoPreference prefs = GlobalInfoPreference.getInstance();
        assertFalse(prefs.has("token"));
        assertFalse(prefs.has("tokenType"));
        assertFalse(prefs.has("userId"));
        // Logging out removes the token, token type and user id, but keeps the phone.
        assertEquals("13800138000", prefs.getPhone());
        assertEquals(View.GONE, main.findViewById(R.id.authed_iv).getVisibility());
        tap(main, R.id.msgNotify);
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void aMainScreenLeftBeforeItsProfileCameIsLeftAlone() {
        TabManageActivity main = meTab();
        logIn(openLogin(main), "13800138000", "123456");
        waitForName(main, "测试用户");
        ActivityController<TabManageActivity> left = Robolectric.buildActivity(TabManageActivity.class).setup();
        assertTrue(Device.waitFor(() -> left.get().findViewById(R.id.userName) != null, 10000));
        // The backend is slow: the me tab asks for the profile, and the user leaves with Back
        // before it comes.
        synchronized (StubServer.started()) {
            tap(left.get(), R.id.tabFive);
            left.pause().stop().destroy();
        }
        // The test makes no assertions after this wait, so it passes as long as the NoCrash rule
        // lets it.
        settle(2000);
    }
}
