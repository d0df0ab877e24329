/*
 * Exercises the profile screens of a logged-in user under Robolectric against the stub backend. It
 * covers reading the account, changing the avatar from the album or the camera, the nickname and
 * the sex, and submitting a certification. Results are checked on screen and against the backend
 * through account(), which fetches the user info with the token the login stored. Two tests
 * destroy a profile screen the user left, before and after the backend answered; they pass only if
 * NoCrash records no uncaught exception. The nickname and sex tests put the seeded values back.
 */
package com.torlaza.cn.app.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.torlaza.cn.R;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.me.userinfo.UserInfoActivity;
import com.torlaza.cn.app.me.userinfo.auth.PersonalCertificationActivity;
import com.torlaza.cn.app.me.userinfo.auth.PersonalCertificationImgExActivity;
import com.torlaza.cn.app.me.userinfo.modify.ModifyUserNameActivity;
import com.torlaza.cn.app.me.userinfo.modify.ModifyUserSexActivty;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.me.UserInfo;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.host.Device;
import com.torlaza.stub.server.StubServer;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static com.torlaza.cn.app.me.MeSteps.bytes;
import static com.torlaza.cn.app.me.MeSteps.download;
import static com.torlaza.cn.app.me.MeSteps.logIn;
import static com.torlaza.cn.app.me.MeSteps.logInWith;
import static com.torlaza.cn.app.me.MeSteps.open;
import static com.torlaza.cn.app.me.MeSteps.picker;
import static com.torlaza.cn.app.me.MeSteps.pictures;
import static com.torlaza.cn.app.me.MeSteps.tapPicture;
import static com.torlaza.cn.app.me.MeSteps.start;
import static com.torlaza.cn.app.me.MeSteps.tap;
import static com.torlaza.cn.app.me.MeSteps.text;
import static com.torlaza.cn.app.me.MeSteps.toasted;
import static com.torlaza.cn.app.me.MeSteps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile of the logged-in user: avatar, nickname, sex and certification, as the backend keeps
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class ProfileTest {
    @Rule
    public final MeSteps.NoCrash noCrash = new MeSteps.NoCrash();

    /** Opens the profile from the me tab and waits for the backend's answer. */
    private UserInfoActivity profile(TabManageActivity main) {
        UserInfoActivity info = open(main, R.id.userName, UserInfoActivity.class);
        // The nickname field stays empty until the backend's user info arrives, which makes it the
        // signal that the screen is loaded.
        assertTrue(Device.waitFor(() -> !text(info, R.id.pet_name).isEmpty(), 10000));
        return info;
    }

    private UserInfo account() {
        // blockingFirst blocks this thread until the request emits its first value. The token is
        // the one the login saved in the preferences.
        return RetrofitFactory.getInstance().getUserInfo(GlobalInfoPreference.getInstance().getToken()).blockingFirst().getResult();
    }

    /** Taps the avatar row and a choice of its bottom sheet, and allows the permissions. */
    private void avatarFrom(UserInfoActivity info, int choice) {
        tap(info, R.id.userImg_selector);
        // The sheet may appear after the tap returns, so the wait is for a latest dialog that
        // already holds the chosen view.
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(choice) != null, 5000));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(choice));
        // A tap on a choice must close the sheet before the picker is followed.
        assertFalse(sheet.isShowing());
        Device.allow(info);
    }

    @Test
    public void theProfileShowsTheAccount() {
        UserInfoActivity info = profile(logIn());
        assertEquals("个人信息", text(info, R.id.txt_title));
        // These are the seeded account's values on the stub backend; the certification row is
        // still at its uncertified text.
        assertEquals("测试用户", text(info, R.id.pet_name));
        assertEquals("男", text(info, R.id.sex));
        assertEquals("立即认证", text(info, R.id.auth_content_tv));
    }

    @Test
    public void anAvatarFromTheAlbumIsUploadedAndServedBack() {
        // img2 is newer than img1, so picker position 0 is img2, which is files[1].
        File[] files = pictures("img1.png", "img2.png");
        UserInfoActivity info = profile(logIn());
        avatarFrom(info, R.id.choosePhoto);
        GalleryPickActivity picker = picker(info);
        // The newest picture comes first.
        tapPicture(picker, 0);
        assertTrue(toasted("头像修改成功！"));
        // The stored avatar is a full URL, downloaded as is.
        assertArrayEquals(bytes(files[1]), download(account().avatar));
    }

    @Test
    public void anAvatarFromTheCameraIsUploaded() {
        File[] files = pictures("img3.png");
        UserInfoActivity info = profile(logIn());
        avatarFrom(info, R.id.takePhoto);
        GalleryPickActivity picker = Device.follow(info, GalleryPickActivity.class);
        // The picker itself asks the camera for a photo; the test reads that request instead of
        // running a camera.
        Intent shot = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera app writes its photo where it was asked to: the provider's "external" path
        // is the device's storage.
        Uri target = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Drops the "/external/" prefix of the output URI's path. For example, a path
        // /external/Pictures/a.jpg becomes the file Pictures/a.jpg under the external storage
        // directory.
        File photo = new File(Environment.getExternalStorageDirectory(), target.getPath().replaceFirst("^/external/", ""));
        try {
            // Files.copy without REPLACE_EXISTING fails if the target already exists, so each run
            // needs a fresh target path.
            Files.copy(files[0].toPath(), photo.toPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Delivers RESULT_OK to the picker as the camera app would on returning, which lets the
        // picker read the copied photo.
        shadowOf(picker).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(toasted("头像修改成功！"));
        assertArrayEquals(bytes(files[0]), download(account().avatar));
    }

    @Test
    public void aNewNicknameShowsOnTheProfileAndTheMeTabButOnlySpacesAreRefused() {
        TabManageActivity main = logIn();
        UserInfoActivity info = profile(main);
        ModifyUserNameActivity edit = open(info, R.id.user_nick, ModifyUserNameActivity.class);
        assertEquals("测试用户", text(edit, R.id.user_name_et));
        try {
            // A nickname of only spaces must be refused before any request, so the backend still
            // holds the old nickname.
            type(edit, R.id.user_name_et, "   ");
            tap(edit, R.id.finish_txt);
            assertTrue(toasted("请输入昵称！"));
            assertEquals("测试用户", account().userName);

            type(edit, R.id.user_name_et, "新闻迷");
            tap(edit, R.id.finish_txt);
            assertTrue(toasted("修改成功！"));
            assertTrue(Device.waitFor(edit::isFinishing, 5000));
            assertTrue(Device.waitFor(() -> text(info, R.id.pet_name).equals("新闻迷"), 5000));
            assertTrue(Device.waitFor(() -> text(main, R.id.userName).equals("新闻迷"), 5000));
        } finally {
            // Runs even when an assertion fails, so later tests see the seeded nickname again.
            RetrofitFactory.getInstance().updateUserName(GlobalInfoPreference.getInstance().getToken(), "测试用户").blockingFirst();
        }
    }

    @Test
    public void aProfileLeftEarlierStaysOutOfALaterChange() {
        TabManageActivity main = logIn();
        tap(main, R.id.userName);
        // start builds the screen from the intent the tap recorded and hands back its controller,
        // so the test can destroy it on its own.
        ActivityController<UserInfoActivity> left = start(main, UserInfoActivity.class);
        assertTrue(Device.waitFor(() -> !text(left.get(), R.id.pet_name).isEmpty(), 10000));
        tap(left.get(), R.id.iv_back);
        // Android destroys the screen the user left.
        left.pause().stop().destroy();

        // Saving the sex with no new choice keeps it 男. The destroyed screen from before must not
        // react to this change.
        UserInfoActivity info = profile(main);
        ModifyUserSexActivty sex = open(info, R.id.user_sex, ModifyUserSexActivty.class);
        tap(sex, R.id.finish_txt);
        assertTrue(toasted("修改成功！"));
        // A fixed two-second wait lets any late update reach both screens before the shown sex is
        // checked.
        Device.waitFor(() -> false, 2000);
        assertEquals("男", text(info, R.id.sex));
    }

    @Test
    public void aProfileLeftBeforeTheBackendAnsweredIsLeftAlone() {
        TabManageActivity main = logIn();
        // The backend is slow: the user taps Back before the profile comes, and Android destroys
        // the screen.
        synchronized (StubServer.started()) {
            // The whole block runs while this thread holds the lock of the started StubServer
            // instance, so any server code synchronized on that instance waits until the screen is
            // destroyed.
            tap(main, R.id.userName);
            ActivityController<UserInfoActivity> left = start(main, UserInfoActivity.class);
            tap(left.get(), R.id.iv_back);
            left.pause().stop().destroy();
        }
        // Once the lock is released, the backend answers a destroyed screen. The wait gives that
        // answer time to arrive, and NoCrash fails the test if handling it throws.
        Device.waitFor(() -> false, 2000);
    }

    @Test
    public void theSexScreenMarksTheCurrentSexAndSavesTheNewOne() {
        UserInfoActivity info = profile(logIn());
        ModifyUserSexActivty sex = open(info, R.id.user_sex, ModifyUserSexActivty.class);
        // The mark next to 男 shows the seeded sex. Tapping the other row before finishing switches
        // the choice to 女.
        assertEquals(View.VISIBLE, sex.findViewById(R.id.personal_img).getVisibility());
        tap(sex, R.id.company_lay);
        tap(sex, R.id.finish_txt);
        assertTrue(Device.waitFor(sex::isFinishing, 5000));
        assertTrue(Device.waitFor(() -> text(info, R.id.sex).equals("女"), 5000));
        // The backend keeps 女 as gender 1 and 男 as 0, as the two checks of this test show.
        assertEquals(1, account().gender);

        // Opened again, the screen marks 女; choosing 男 saves it back.
        ModifyUserSexActivty again = open(info, R.id.user_sex, ModifyUserSexActivty.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.company_img).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.personal_img).getVisibility());
        tap(again, R.id.personal_lay);
        tap(again, R.id.finish_txt);
        assertTrue(Device.waitFor(() -> text(info, R.id.sex).equals("男"), 5000));
        assertEquals(0, account().gender);
    }

    @Test
    public void aCertificationWithNameNumberAndTwoPhotosIsSubmitted() {
        // Pictures go on storage before the picker opens, so it lists them: position 0 is img2,
        // the newer one, and position 1 is img1.
        pictures("img1.png", "img2.png");
        // A third-party account of its own, so that the seeded account stays uncertified.
        UserInfoActivity info = profile(logInWith(R.id.weixin));
        assertEquals("立即认证", text(info, R.id.auth_content_tv));
        PersonalCertificationActivity cert = open(info, R.id.auth_layout, PersonalCertificationActivity.class);
        PersonalCertificationImgExActivity example = open(cert, R.id.example, PersonalCertificationImgExActivity.class);
        tap(example, R.id.submit);
        // The example screen's submit button only closes it and returns to the form.
        assertTrue(example.isFinishing());

        type(cert, R.id.name_et, "张三");
        type(cert, R.id.idCardNumber_et, "110101199001011234");
        tap(cert, R.id.add_person_card);
        // Permissions are granted after the first add tap only; the second picker opens without
        // asking again.
        Device.allow(cert);
        tapPicture(picker(cert), 0);
        tap(cert, R.id.add_card);
        tapPicture(picker(cert), 1);
        tap(cert, R.id.submit_btn);
        assertTrue(toasted("提交成功！"));
        assertTrue(Device.waitFor(cert::isFinishing, 5000));
        assertTrue(Device.waitFor(() -> text(info, R.id.auth_content_tv).equals("已提交认证"), 5000));
        // After a submission the backend reports authStatus 3, which the row shows as submitted.
        assertEquals(3, account().authStatus);
        // The name and the ID number go to the backend only, not to the device's log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Checks every message Robolectric captured from the app's logging during the test.
            assertFalse(item.msg, item.msg.contains("张三") || item.msg.contains("110101199001011234"));
        }
    }

    @Test
    public void aCertificationWithoutBothPhotosIsNotSent() {
        pictures("img1.png");
        UserInfoActivity info = profile(logIn());
        PersonalCertificationActivity cert = open(info, R.id.auth_layout, PersonalCertificationActivity.class);
        type(cert, R.id.name_et, "张三");
        type(cert, R.id.idCardNumber_et, "110101199001011234");
        tap(cert, R.id.submit_btn);
        // The first submit has neither photo; after one picture is added, the front photo is still
        // missing.
        assertTrue(toasted("请添加手持身份证照！"));
        tap(cert, R.id.add_person_card);
        Device.allow(cert);
        tapPicture(picker(cert), 0);
        tap(cert, R.id.submit_btn);
        assertTrue(toasted("请添加身份证正面！"));
        // A fixed one-second wait gives any send or finish time to happen; the status must stay 0
        // and the screen open.
        Device.waitFor(() -> false, 1000);
        assertFalse(cert.isFinishing());
        assertEquals(0, account().authStatus);
    }
}
