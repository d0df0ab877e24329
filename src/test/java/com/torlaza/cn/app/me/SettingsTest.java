/*
 * Covers the settings screen and the account-security screens under Robolectric, driving the UI
 * through the MeSteps helpers and checking the results against the backend and the device. Push,
 * cache, about-us and rating need no account; the password and phone tests log in first. The
 * password and phone tests open settings from the main screen, then security, then the target
 * screen, and each helper returns the activity it follows. token() calls the backend directly to
 * check which password is currently valid. The password-change test restores the original password
 * in a finally block, whether or not its steps pass.
 */
package com.torlaza.cn.app.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;
import com.torlaza.cn.R;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.me.aboutus.UserAboutUsActivity;
import com.torlaza.cn.app.me.setting.UserSettingActivity;
import com.torlaza.cn.app.me.setting.security.UserAccountBindPhoneActivity;
import com.torlaza.cn.app.me.setting.security.UserAccountSecurityActivity;
import com.torlaza.cn.app.me.setting.security.UserModifyPasswordActivity;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.host.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import static com.torlaza.cn.app.me.MeSteps.MOBILE;
import static com.torlaza.cn.app.me.MeSteps.PASSWORD;
import static com.torlaza.cn.app.me.MeSteps.logIn;
import static com.torlaza.cn.app.me.MeSteps.logInWith;
import static com.torlaza.cn.app.me.MeSteps.meTab;
import static com.torlaza.cn.app.me.MeSteps.open;
import static com.torlaza.cn.app.me.MeSteps.smsCode;
import static com.torlaza.cn.app.me.MeSteps.tap;
import static com.torlaza.cn.app.me.MeSteps.text;
import static com.torlaza.cn.app.me.MeSteps.toasted;
import static com.torlaza.cn.app.me.MeSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: push, cache, about us, rating, and the account's security (password, phone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class SettingsTest {
    @Rule
    public final MeSteps.NoCrash noCrash = new MeSteps.NoCrash();

    /**
     * Taps the settings button on the main screen and checks the title, so that every test starts
     * from a screen known to be settings.
     */
    private UserSettingActivity settings(TabManageActivity main) {
        UserSettingActivity settings = open(main, R.id.setting, UserSettingActivity.class);
        assertEquals("系统设置", text(settings, R.id.txt_title));
        return settings;
    }

    private UserModifyPasswordActivity passwordScreen(UserSettingActivity settings) {
        // The password screen can only be reached through the security screen, so both screens are
        // opened in turn.
        UserAccountSecurityActivity security = open(settings, R.id.security, UserAccountSecurityActivity.class);
        return open(security, R.id.modify_pwd, UserModifyPasswordActivity.class);
    }

    private void changePassword(UserModifyPasswordActivity screen, String old, String password) {
        type(screen, R.id.old_password, old);
        type(screen, R.id.new_password, password);
        // The new password is typed twice, into the field and its confirmation, so that the two
        // always match here.
        type(screen, R.id.new_password_again, password);
        tap(screen, R.id.submit);
    }

    /** The token the backend gives for this password at a log in, or null. */
    @SuppressWarnings("unchecked")
    private String token(String mobile, String password) {
        // Calls the log-in endpoint directly and waits for its first answer. It returns the
        // access_token field, which is null when the answer has no such key, as it is expected to
        // lack for a wrong password.
        Map<String, String> answer = (Map<String, String>) RetrofitFactory.getInstance()
                .getToken(mobile, TagUtil.GRANT_TYPE, TagUtil.CLIENT_ID, TagUtil.CLIENT_SECRET, password).blockingFirst();
        return answer.get("access_token");
    }

    /**
     * Adds the length of every file under dir, recursing into folders. listFiles returns null for
     * a missing or unreadable folder, which counts as 0.
     */
    private static long size(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            size += file.isDirectory() ? size(file) : file.length();
        }
        return size;
    }

    @Test
    public void pushCanBeTurnedOffAndOnAgain() {
        TabManageActivity main = meTab();
        UserSettingActivity settings = settings(main);
        ToggleButton toggle = settings.findViewById(R.id.toggle);
        // On a fresh device, push starts switched on.
        assertTrue(toggle.isChecked());
        tap(toggle);
        assertFalse(toggle.isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tip).getVisibility());
        // The toggle must also change the push service's own state, not only the button.
        assertFalse(PushManager.getInstance().isPushTurnedOn(settings));

        // The choice stays when the screen is opened again.
        settings.finish();
        // A new settings screen must read back the choice that was turned off.
        UserSettingActivity again = settings(main);
        ToggleButton toggleAgain = again.findViewById(R.id.toggle);
        assertFalse(toggleAgain.isChecked());
        tap(toggleAgain);
        assertTrue(toggleAgain.isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.tip).getVisibility());
        assertTrue(PushManager.getInstance().isPushTurnedOn(again));
    }

    @Test
    public void theCacheSizeIsShownAndTheCacheCleared() {
        TabManageActivity main = meTab();
        // The images the app showed are in Glide's cache folder.
        File cache = new File(main.getCacheDir(), "image_catch_glide");
        // Waits until some images are cached, so that the size shown below is not zero.
        assertTrue(Device.waitFor(() -> size(cache) > 0, 5000));
        UserSettingActivity settings = settings(main);
        // The label shows kilobytes with two decimals, and Locale.US forces a decimal point. For
        // example, 2048 bytes become "2.00kB" after the prefix.
        assertEquals(String.format(java.util.Locale.US, "可清除%.2fkB", size(cache) / 1024.0), text(settings, R.id.cacheSize));

        tap(settings, R.id.cleanCache);
        // Tapping clear cache asks first; the latest dialog is that confirmation.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The cleared label is pinned as a literal string, because its form differs from what the
        // formatting above gives for zero.
        assertEquals("可清除00.00kB", text(settings, R.id.cacheSize));
        // The files are removed after the label changes, so the folder is awaited until it is
        // empty.
        assertTrue(Device.waitFor(() -> size(cache) == 0, 5000));
    }

    @Test
    public void aboutUsShowsTheBackendsTextAndTheVersion() {
        UserSettingActivity settings = settings(meTab());
        UserAboutUsActivity about = open(settings, R.id.aboutUs, UserAboutUsActivity.class);
        // The text is loaded from the backend, so the test waits for it before checking every
        // field.
        assertTrue(Device.waitFor(() -> !text(about, R.id.content).isEmpty(), 10000));
        assertEquals("关于我们", text(about, R.id.txt_title));
        assertEquals("我们致力于为用户提供及时、准确的本地新闻和便民服务。", text(about, R.id.content));
        assertEquals("客服电话：010-12345678", text(about, R.id.bottom1));
        assertEquals("邮箱：service@example.com", text(about, R.id.bottom2));
        assertEquals("版权所有", text(about, R.id.bottom3));
        assertEquals("1.0", text(about, R.id.version));
        // The backend's icon (120 x 40) replaces the square placeholder.
        ImageView icon = about.findViewById(R.id.icon);
        // A width of three times the height matches the 120 x 40 icon and cannot be met by the
        // square placeholder.
        assertTrue(Device.waitFor(() -> icon.getDrawable().getIntrinsicWidth() == 3 * icon.getDrawable().getIntrinsicHeight(), 5000));
    }

    @Test
    public void rateAppOpensTheMarketPage() {
        UserSettingActivity settings = settings(meTab());
        tap(settings, R.id.appStore);
        // Rating must start an activity and leave the app; the shadow records that intent.
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.torlaza.cn", market.getDataString());
    }

    @Test
    public void aChangedPasswordIsTheOneOfTheNextLogIn() {
        TabManageActivity main = logIn();
        UserSettingActivity settings = settings(main);
        UserModifyPasswordActivity screen = passwordScreen(settings);
        // The finally block runs even when an assertion fails, so the shared account is given back
        // PASSWORD for the other tests that log in with it.
        try {
            changePassword(screen, PASSWORD, "654321");
            assertTrue(toasted("修改成功！"));
            screen.finish();
            tap(settings, R.id.loginOut_tv);
            assertTrue(Device.waitFor(() -> text(main, R.id.userName).equals("注册/登录"), 5000));
            // Logging in again with the new password is the proof that the change reached the
            // backend.
            logIn(main, MOBILE, "654321");
        } finally {
            // A token is returned only if the new password is the current one, so the reset runs
            // only when the change took effect. The reset uses that bearer token and the old
            // password, then sets PASSWORD twice.
            String changed = token(MOBILE, "654321");
            if (changed != null) {
                RetrofitFactory.getInstance().reset("Bearer " + changed, "654321", PASSWORD, PASSWORD).blockingFirst();
            }
        }
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        UserModifyPasswordActivity screen = passwordScreen(settings(logIn()));
        changePassword(screen, "000000", "654321");
        assertTrue(toasted("原密码错误"));
        // After a refused change, the old password must still log in and the new one must not.
        assertNotNull(token(MOBILE, PASSWORD));
        assertNull(token(MOBILE, "654321"));
    }

    @Test
    public void aThirdPartyAccountIsToldItHasNoPasswordToChange() {
        // Logs in through the third-party button, whose account has no password of its own.
        UserSettingActivity settings = settings(logInWith(R.id.QQ));
        UserAccountSecurityActivity security = open(settings, R.id.security, UserAccountSecurityActivity.class);
        tap(security, R.id.modify_pwd);
        assertTrue(toasted("第三方登录不能修改密码！"));
        // The refusal is a toast only: no screen is started.
        assertNull(shadowOf(security).getNextStartedActivity());
    }

    @Test
    public void aPhoneVerifiedBySmsIsBound() {
        UserSettingActivity settings = settings(logInWith(R.id.QQ));
        UserAccountSecurityActivity security = open(settings, R.id.security, UserAccountSecurityActivity.class);
        UserAccountBindPhoneActivity bind = open(security, R.id.bind_phone, UserAccountBindPhoneActivity.class);
        assertEquals("绑定手机", text(bind, R.id.txt_title));
        type(bind, R.id.et_num, "13912345678");
        // smsCode runs the tap that sends the code and returns the code that the backend sent to
        // this number.
        String code = smsCode("13912345678", () -> tap(bind, R.id.txt_msg));
        // After sending, the button counts down before it allows a new request.
        assertTrue(Device.waitFor(() -> text(bind, R.id.txt_msg).endsWith("s后重新发送"), 5000));
        type(bind, R.id.et_yanzheng, code);
        tap(bind, R.id.txt_next);
        assertTrue(toasted("绑定成功"));
        // The bind screen closes itself once binding succeeds.
        assertTrue(Device.waitFor(bind::isFinishing, 5000));
        assertEquals("13912345678", GlobalInfoPreference.getInstance().getPhone());
        // With a phone, the account may now change its password.
        tap(security, R.id.modify_pwd);
        // Device.follow is given the screen that the tap is expected to start.
        assertNotNull(Device.follow(security, UserModifyPasswordActivity.class));
    }
}
