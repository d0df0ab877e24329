/*
 * Drives publishing from the publish button of the news, topic and video tabs through to the
 * backend and the app's lists, under Robolectric with native graphics. A fresh main screen is
 * launched before each test, and the private helpers mimic a user: tab shows a tab's fragment,
 * releaseWindow accepts the first-time agreement and returns the publish window, open follows the
 * screen a window button starts, and the category and picker helpers return results through
 * Device.returnResult. Published items are verified with backend() calls or by finding the row in
 * a channel of a tab. Tests that publish call logIn first, and Device.placeImage or placeVideo
 * supplies the media before the pickers open.
 */
package com.torlaza.cn.app.release;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlaza.cn.R;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.main.MainFragment;
import com.torlaza.cn.app.me.MeFragment;
import com.torlaza.cn.app.me.login.LoginActivity;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.app.release.article.ReleaseArticleActivity;
import com.torlaza.cn.app.release.img.ReleaseImgActivity;
import com.torlaza.cn.app.release.topic.ReleaseTopicArticleActivity;
import com.torlaza.cn.app.release.video.MCode;
import com.torlaza.cn.app.release.video.ReleaseVideoActivity;
import com.torlaza.cn.app.release.video.ShowVideoActivity;
import com.torlaza.cn.app.release.video.choose.ImageGridActivity;
import com.torlaza.cn.app.release.video.recorder.RecorderVideoActivity;
import com.torlaza.cn.app.topic.TopicFragment;
import com.torlaza.cn.app.video.VideoFragment;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.utils.FileUtils;
import com.torlaza.cn.view.newsview.NewsItem;
import com.torlaza.host.Device;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing, from the publish button of the news, topic and video tabs to the item in its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseTest {
    /**
     * Set by launch before each test, so every test starts from a new main screen.
     */
    private TabManageActivity main;

    @Before
    public void launch() {
        main = Device.launch();
    }

    private void logIn() {
        // Logs in from the me tab with a fixed phone number and password, and waits up to ten
        // seconds for the log-in screen to close. A failed log in leaves that screen open and
        // fails here.
        tab(R.id.tabFive, MeFragment.class);
        tap(main.findViewById(R.id.userName));
        LoginActivity login = Device.follow(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.userName)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        tap(login.findViewById(R.id.txt_login));
        assertTrue(Device.waitFor(login::isFinishing, 10000));
    }

    /** Shows a tab and returns the view of its screen. */
    private View tab(int tab, Class<? extends Fragment> type) {
        // After the tap and a 300 ms pause, the first fragment of the given type that is not
        // hidden is the tab shown. Its root view is returned, and AssertionError is thrown if no
        // such fragment is found.
        tap(main.findViewById(tab));
        Device.waitFor(() -> false, 300);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * This is null until a popup window has been shown; the agreement test relies on that.
     */
    private static PopupWindow latestWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the publish button of a tab, accepts the agreement if it is asked, and returns the window. */
    private View releaseWindow(int tab, Class<? extends Fragment> type) {
        tap(tab(tab, type).findViewById(R.id.release));
        // The latest dialog may be an old one, so the agreement is accepted only if it is still
        // showing.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement instanceof AlertDialog && agreement.isShowing()) {
            tap(((AlertDialog) agreement).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        Device.waitFor(() -> false, 200);
        assertTrue(latestWindow().isShowing());
        return latestWindow().getContentView();
    }

    private <T extends Activity> T open(int tab, Class<? extends Fragment> type, int button, Class<T> screen) {
        tap(releaseWindow(tab, type).findViewById(button));
        // Choosing a button must close the window before the new screen is followed.
        assertFalse(latestWindow().isShowing());
        return Device.follow(main, screen);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test((T) root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps a view and lets the screen react, as a user does before the next tap. */
    private static void tap(View view) {
        // performClick returns false when no click listener handled the tap, which fails the test.
        // Idling the main looper then runs what the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types at the cursor, as the keyboard does. */
    private static void type(EditText edit, String text) {
        // getSelectionStart is negative when the field has no selection, so the text goes to the
        // start instead. Otherwise it goes at the cursor, as a later insert after a picture
        // depends on.
        edit.getText().insert(Math.max(0, edit.getSelectionStart()), text);
    }

    private static boolean toasted(String text) {
        // Waits up to ten seconds for the latest toast to have exactly this text.
        return Device.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Opens the category screen of a publish screen and returns the names it lists. */
    private static SelectCategory categories(Activity screen, List<String> names) {
        // Opens the category screen, waits for its adapter, and appends each category name to
        // names in list order. Callers pass an empty list, or clear it first.
        tap(screen.findViewById(R.id.release_category_layout));
        SelectCategory select = Device.follow(screen, SelectCategory.class);
        ListView list = select.findViewById(R.id.list);
        assertTrue(Device.waitFor(() -> list.getAdapter() != null, 10000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Category) list.getAdapter().getItem(i)).name);
        }
        return select;
    }

    /** Picks a category on the category screen of a publish screen. */
    private static void chooseCategory(Activity screen, String name) {
        List<String> names = new ArrayList<>();
        SelectCategory select = categories(screen, names);
        // The name must be in the list: its index is used both as the position and as the id of
        // the click.
        int at = names.indexOf(name);
        ((ListView) select.findViewById(R.id.list)).performItemClick(null, at, at);
        // Device.returnResult hands the category screen's result back to the publish screen, which
        // then shows the choice.
        Device.returnResult(screen, select);
        assertEquals(name, text(screen, R.id.release_category_name));
    }

    /** Picks the first pictures in the picker that the screen opened. */
    private static void pickPictures(Activity screen, int count) {
        GalleryPickActivity picker = Device.follow(screen, GalleryPickActivity.class);
        View root = picker.getWindow().getDecorView();
        // The first GridView in the picker's tree holds the pictures.
        GridView grid = find(root, GridView.class, g -> true);
        assertTrue(Device.waitFor(() -> grid.getAdapter().getCount() >= count, 10000));
        for (int i = 0; i < count; i++) {
            // Selects the first count cells in order, without views, by their adapter positions.
            grid.performItemClick(null, i, i);
        }
        // The confirm control is found by its label's start.
        tap(find(root, TextView.class, t -> t.getText().toString().startsWith("完成")));
        assertTrue(picker.isFinishing());
    }

    private static void publish(Activity screen, String toast) {
        tap(screen.findViewById(R.id.release));
        assertTrue(toasted(toast));
        assertTrue(Device.waitFor(screen::isFinishing, 5000));
    }

    /** Asks the backend, as the app does. */
    private static JsonObject backend(String path) {
        // Reads the API base plus path as UTF-8 JSON and returns its "result" object. A network or
        // parse error becomes a RuntimeException, which fails the test.
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("torlaza.api") + path).openStream(),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("result");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JsonObject row(JsonArray rows, String title) {
        for (JsonElement row : rows) {
            // Returns the first row whose title matches exactly, or throws AssertionError listing
            // the rows.
            if (row.getAsJsonObject().get("title").getAsString().equals(title)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + title + " in " + rows);
    }

    /** Shows a channel of a tab's pager and looks for a row with the title. */
    private static TextView listRow(View tabView, String channel, String title) {
        // Every tab whose text equals channel is selected, so if two match, the last one stays
        // selected. The wait is not asserted: a row that never appears gives null.
        TabLayout tabs = find(tabView, TabLayout.class, t -> true);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (channel.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        Device.waitFor(() -> Device.find(tabView, title) != null, 10000);
        return Device.find(tabView, title);
    }

    @Test
    public void theWindowShowsTodayAndTheWeatherAndOpensTheScreensOfItsTab() {
        View home = tab(R.id.tabOne, MainFragment.class);
        tap(home.findViewById(R.id.release));
        // The first publish tap shows the agreement instead of the window, and no popup exists
        // yet.
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertNull(latestWindow());
        tap(agreement.getButton(DialogInterface.BUTTON_POSITIVE));
        Device.waitFor(() -> false, 200);
        View window = latestWindow().getContentView();
        assertTrue(latestWindow().isShowing());
        Calendar today = Calendar.getInstance();
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(window, R.id.date));
        // Calendar.MONTH is zero-based, so month index 5 gives "06", padded to two digits, before
        // the year.
        assertEquals(String.format("%02d/%d", today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR)), text(window, R.id.year_month));
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes the seven weekday
        // characters, Sunday first.
        assertEquals("星期" + "日一二三四五六".charAt(today.get(Calendar.DAY_OF_WEEK) - 1), text(window, R.id.week));
        // The weather line comes from the backend and is awaited.
        assertTrue(Device.waitFor(() -> text(window, R.id.weather).equals("晴  28℃/18℃"), 10000));
        tap(window.findViewById(R.id.close_release));
        assertFalse(latestWindow().isShowing());

        // The agreement is asked once: the second tap opens the window at once.
        tap(home.findViewById(R.id.release));
        assertFalse(agreement.isShowing());
        assertTrue(latestWindow().isShowing());
        tap(latestWindow().getContentView().findViewById(R.id.article));
        assertFalse(latestWindow().isShowing());
        Device.follow(main, ReleaseArticleActivity.class);

        // The topic tab's article button opens its own publish screen, while the video tab's
        // buttons open the article, image and video screens.
        open(R.id.tabThree, TopicFragment.class, R.id.article, ReleaseTopicArticleActivity.class);
        open(R.id.tabTwo, VideoFragment.class, R.id.article, ReleaseArticleActivity.class);
        open(R.id.tabTwo, VideoFragment.class, R.id.img, ReleaseImgActivity.class);
        open(R.id.tabTwo, VideoFragment.class, R.id.video, ReleaseVideoActivity.class);
        // The voice button only closes the window and starts no screen.
        tap(releaseWindow(R.id.tabTwo, VideoFragment.class).findViewById(R.id.voice));
        assertFalse(latestWindow().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theCategoryScreenListsTheCategoriesOfTheKindAndItsCloseControlClosesIt() {
        ReleaseArticleActivity article = open(R.id.tabTwo, VideoFragment.class, R.id.article, ReleaseArticleActivity.class);
        List<String> names = new ArrayList<>();
        SelectCategory select = categories(article, names);
        // The article kind lists these seven categories, in this order.
        assertEquals("[北京, 新闻, 科技, 体育, 财经, 娱乐, 汽车]", names.toString());
        assertEquals("选择分类", text(select, R.id.m_title));
        tap(select.findViewById(R.id.category_close));
        assertTrue(select.isFinishing());
        Device.returnResult(article, select);
        // Closing with the close control reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());

        ReleaseVideoActivity video = open(R.id.tabTwo, VideoFragment.class, R.id.video, ReleaseVideoActivity.class);
        names.clear();
        categories(video, names);
        // The video kind has its own, shorter list of categories.
        assertEquals("[搞笑, 体育, 科技]", names.toString());
    }

    /** Types the text, inserts one picture from the picker, then types the rest, as a writer does. */
    private void writeAroundAPicture(Activity screen, String before, String after) {
        // The picture must be inserted before after is typed, so that after lands behind the
        // picture.
        EditText editor = screen.findViewById(R.id.editor);
        type(editor, before);
        tap(screen.findViewById(R.id.pick_img));
        // Device.allow is called after the picker button and before the picker screen is followed.
        Device.allow(screen);
        pickPictures(screen, 1);
        // The picture is inserted once it is uploaded, as an img tag in the editor's text.
        assertTrue(Device.waitFor(() -> editor.getText().toString().contains("<img src="), 10000));
        type(editor, after);
    }

    @Test
    public void anArticleWithTextAndAPictureIsPublishedToItsCategory() {
        logIn();
        Device.placeImage("DCIM/Camera/street.png");
        ReleaseArticleActivity article = open(R.id.tabOne, MainFragment.class, R.id.article, ReleaseArticleActivity.class);
        ((EditText) article.findViewById(R.id.release_title)).setText("老街换新颜");
        chooseCategory(article, "体育");
        writeAroundAPicture(article, "第一段", "最后一段");
        publish(article, "发布成功");

        // Finds the new article among the home tab's rows for its channel.
        TextView shown = listRow(tab(R.id.tabOne, MainFragment.class), "体育", "老街换新颜");
        View row = shown;
        // Climbs from the title text to the NewsItem row that holds it, so that the whole row is
        // tapped.
        while (!(row instanceof NewsItem)) {
            row = (View) row.getParent();
        }
        tap(row);
        NewsDetailActivity detail = Device.follow(main, NewsDetailActivity.class);
        // Waits for a WebView that has received its HTML, then reads that HTML.
        Device.waitFor(() -> find(detail.getWindow().getDecorView(), WebView.class, w -> shadowOf(w).getLastLoadDataWithBaseURL() != null) != null, 10000);
        WebView page = find(detail.getWindow().getDecorView(), WebView.class, w -> true);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The body keeps the text, the uploaded picture's URL on the server, and then the text
        // after it with a leading space.
        assertTrue(html, html.matches("<div><div>第一段</div><img src=\"http://127.0.0.1:\\d+/files/u\\d+\\.png\" /><div> 最后一段</div></div>"));
    }

    @Test
    public void textTypedAfterAPictureIsKeptWhenTheTextBeforeItWasEdited() {
        logIn();
        Device.placeImage("DCIM/Camera/market.png");
        ReleaseArticleActivity article = open(R.id.tabTwo, VideoFragment.class, R.id.article, ReleaseArticleActivity.class);
        ((EditText) article.findViewById(R.id.release_title)).setText("早市见闻");
        chooseCategory(article, "新闻");
        writeAroundAPicture(article, "清晨", "摊位");
        EditText editor = article.findViewById(R.id.editor);
        // Inserts at index 2, inside the first paragraph and before the picture. The next picture
        // and the final text must still come after the text already typed behind the first
        // picture.
        editor.getText().insert(2, "六点");
        tap(article.findViewById(R.id.pick_img));
        pickPictures(article, 1);
        // Splitting on the tag gives three parts once two pictures are in the text.
        assertTrue(Device.waitFor(() -> editor.getText().toString().split("<img src=").length == 3, 10000));
        type(editor, "收摊");
        publish(article, "发布成功");
        // The published row is found by title on the first page of the category chosen, and its
        // body is then read by id.
        JsonObject row = row(backend("newList?categoryid=12&page=1").getAsJsonObject("info").getAsJsonArray("article"), "早市见闻");
        String html = backend("getDetails?id=" + row.get("id").getAsString()).get("htmlBody").getAsString();
        assertTrue(html, html.matches("<div><div>清晨</div><img src=\"[^\"]+\" /><div> 摊位</div><img src=\"[^\"]+\" /><div> 收摊</div></div>"));
    }

    @Test
    public void anArticleNeedsATitleACategoryAndSomeTextButNoPicture() {
        logIn();
        ReleaseArticleActivity article = open(R.id.tabTwo, VideoFragment.class, R.id.article, ReleaseArticleActivity.class);
        // The checks run in this order: title, then category, then text. Each tap is refused until
        // the field before it is filled.
        tap(article.findViewById(R.id.release));
        assertTrue(toasted("请输入文章标题"));
        ((EditText) article.findViewById(R.id.release_title)).setText("只有文字的文章");
        tap(article.findViewById(R.id.release));
        assertTrue(toasted("请选择文章类型"));
        chooseCategory(article, "新闻");
        tap(article.findViewById(R.id.release));
        assertTrue(toasted("请输入文章详情"));
        type(article.findViewById(R.id.editor), "没有图片也能发布");
        publish(article, "发布成功");
        JsonObject row = row(backend("newList?categoryid=12&page=1").getAsJsonObject("info").getAsJsonArray("article"), "只有文字的文章");
        // Text alone becomes a single inner div with no img tag.
        assertEquals("<div><div>没有图片也能发布</div></div>", backend("getDetails?id=" + row.get("id").getAsString()).get("htmlBody").getAsString());
    }

    @Test
    public void aTopicArticleIsPublishedToTheTopicList() {
        logIn();
        Device.placeImage("Pictures/river.png");
        ReleaseTopicArticleActivity topic = open(R.id.tabThree, TopicFragment.class, R.id.article, ReleaseTopicArticleActivity.class);
        // A topic article has no category to choose.
        assertEquals(View.GONE, topic.findViewById(R.id.release_category_layout).getVisibility());
        ((EditText) topic.findViewById(R.id.release_title)).setText("专题｜河道整治");
        writeAroundAPicture(topic, "整治前", "整治后");
        publish(topic, "发布成功");
        JsonObject row = row(backend("dissertation?page=1").getAsJsonArray("article"), "专题｜河道整治");
        String html = backend("getDetails?id=" + row.get("id").getAsString()).get("htmlBody").getAsString();
        assertTrue(html, html.matches("<div><div>整治前</div><img src=\"http://127.0.0.1:\\d+/files/u\\d+\\.png\" /><div> 整治后</div></div>"));
    }

    @Test
    public void aPictureTheBackendRefusesLeavesTheOtherPicturesInTheTopicArticle() throws Exception {
        logIn();
        long now = System.currentTimeMillis();
        // Both files get modification times later than now, the empty one the latest.
        Device.placeImage("Pictures/bridge.png").setLastModified(now + 60000);
        // An empty file: the picker lists it, the backend refuses it.
        File broken = Device.placeImage("Pictures/broken.png");
        // Opening the stream truncates the file to zero bytes.
        new FileOutputStream(broken).close();
        broken.setLastModified(now + 120000);
        ReleaseTopicArticleActivity topic = open(R.id.tabThree, TopicFragment.class, R.id.article, ReleaseTopicArticleActivity.class);
        ((EditText) topic.findViewById(R.id.release_title)).setText("专题｜新桥通车");
        EditText editor = topic.findViewById(R.id.editor);
        type(editor, "通车当天");
        tap(topic.findViewById(R.id.pick_img));
        Device.allow(topic);
        pickPictures(topic, 2);
        assertTrue(Device.waitFor(() -> editor.getText().toString().contains("<img src="), 10000));
        publish(topic, "发布成功");
        JsonObject row = row(backend("dissertation?page=1").getAsJsonArray("article"), "专题｜新桥通车");
        String html = backend("getDetails?id=" + row.get("id").getAsString()).get("htmlBody").getAsString();
        // Only one img tag remains, and the text after it is an empty div holding just a space.
        assertTrue(html, html.matches("<div><div>通车当天</div><img src=\"http://127.0.0.1:\\d+/files/u\\d+\\.png\" /><div> </div></div>"));
    }

    @Test
    public void anImageSetIsPublishedWithoutThePicturesDeletedBefore() {
        logIn();
        for (String name : new String[]{"a", "b", "c"}) {
            Device.placeImage("DCIM/Camera/" + name + ".png");
        }
        ReleaseImgActivity images = open(R.id.tabTwo, VideoFragment.class, R.id.img, ReleaseImgActivity.class);
        GridView grid = images.findViewById(R.id.img_list);
        // The grid starts with only the add cell.
        assertEquals(1, grid.getAdapter().getCount());
        Device.waitFor(() -> grid.getChildCount() == 1, 2000);
        tap(grid.getChildAt(0).findViewById(R.id.img_add));
        Device.allow(images);
        pickPictures(images, 3);
        // The pictures are uploaded at once, with no sign on the screen.
        Device.waitFor(() -> false, 3000);
        // Three pictures plus the add cell make four cells.
        assertTrue(Device.waitFor(() -> grid.getChildCount() == 4, 2000));
        // Deletes the second picture. Two pictures and the add cell remain, with the add cell last
        // at position 2.
        tap(grid.getChildAt(1).findViewById(R.id.delete));
        assertTrue(Device.waitFor(() -> grid.getChildCount() == 3, 2000));
        assertEquals("add_img", grid.getAdapter().getItem(2));
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.img_add).getVisibility());
        ((EditText) images.findViewById(R.id.release_title)).setText("街头花展");
        chooseCategory(images, "科技");
        publish(images, "发布成功");
        JsonObject row = row(backend("newList?categoryid=13&page=1").getAsJsonObject("info").getAsJsonArray("article"), "街头花展");
        // view_type "2" is what the backend returns for this image set.
        assertEquals("2", row.get("view_type").getAsString());
        // Only the two pictures still on the screen are published.
        assertEquals(2, row.getAsJsonArray("image").size());
        assertNotNull(listRow(tab(R.id.tabOne, MainFragment.class), "科技", "街头花展"));
    }

    @Test
    public void aVideoFromThePhoneIsUploadedShownAndPublished() {
        logIn();
        // The video is placed with a length of 12 seconds, which the picker shows as "00:12".
        String path = Device.placeVideo("DCIM/Camera/cat.mp4", 12).getAbsolutePath();
        ReleaseVideoActivity video = open(R.id.tabTwo, VideoFragment.class, R.id.video, ReleaseVideoActivity.class);
        tap(video.findViewById(R.id.pick_video));
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView choose = sheet.findViewById(R.id.choosePhoto);
        assertEquals("从手机选择", choose.getText().toString());
        tap(choose);
        assertFalse(sheet.isShowing());
        ImageGridActivity phone = Device.follow(video, ImageGridActivity.class);
        Device.allow(phone);
        GridView grid = phone.findViewById(R.id.video_grid);
        assertEquals(1, grid.getAdapter().getCount());
        Device.waitFor(() -> grid.getChildCount() == 1, 2000);
        assertEquals("00:12", text(grid.getChildAt(0), R.id.video_duration));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Device.returnResult(video, phone);
        // The picker returns the chosen file's path under MCode.VIDEO_PATH.
        assertEquals(path, shadowOf(phone).getResultIntent().getStringExtra(MCode.VIDEO_PATH));
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_layout).getVisibility());
        assertEquals("00:12", text(video, R.id.video_time));
        assertNotNull(((ImageView) video.findViewById(R.id.video)).getDrawable());
        // The upload starts on its own once the video is chosen.
        assertTrue(toasted("视频上传成功！"));

        tap(video.findViewById(R.id.play_video));
        ShowVideoActivity player = Device.follow(video, ShowVideoActivity.class);
        // The player plays the same local file that was chosen.
        assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());

        ((EditText) video.findViewById(R.id.release_title)).setText("猫咪学会关门");
        chooseCategory(video, "科技");
        publish(video, "上传成功！");
        JsonObject row = row(backend("videoList?category_id=33&page=1").getAsJsonArray("article"), "猫咪学会关门");
        // view_type "3" is what the backend returns for a video.
        assertEquals("3", row.get("view_type").getAsString());
        assertNotNull(listRow(tab(R.id.tabTwo, VideoFragment.class), "科技", "猫咪学会关门"));
    }

    @Test
    public void aVideoDeletedWhileItUploadsIsNotPublished() {
        logIn();
        Device.placeVideo("DCIM/Camera/dog.mp4", 8);
        ReleaseVideoActivity video = open(R.id.tabTwo, VideoFragment.class, R.id.video, ReleaseVideoActivity.class);
        ((EditText) video.findViewById(R.id.release_title)).setText("小狗接飞盘");
        chooseCategory(video, "体育");
        tap(video.findViewById(R.id.pick_video));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto));
        ImageGridActivity phone = Device.follow(video, ImageGridActivity.class);
        Device.allow(phone);
        GridView grid = phone.findViewById(R.id.video_grid);
        Device.waitFor(() -> grid.getChildCount() == 1, 2000);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Device.returnResult(video, phone);
        // The video is deleted right after it is chosen, while its upload is still running.
        tap(video.findViewById(R.id.delete));
        assertEquals(View.VISIBLE, video.findViewById(R.id.pick_video).getVisibility());
        assertTrue(toasted("视频上传成功！"));
        tap(video.findViewById(R.id.release));
        // The publish tap is refused, and the screen stays open for a new video.
        assertTrue(toasted("请重新选择视频"));
        assertFalse(video.isFinishing());
    }

    /** Holds a button down; the recorder times its takes by the wall clock. */
    private static void hold(View button, long millis) {
        // Sends a press and, after millis of real waiting, a release stamped with the current
        // time, then pauses 100 ms so that the screen can react.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Device.waitFor(() -> false, millis);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Device.waitFor(() -> false, 100);
    }

    @Test
    public void theRecorderKeepsATakeOfFiveSecondsOrMoreAndHandsItBack() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera at index 0 so that the recorder has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        ReleaseVideoActivity video = open(R.id.tabTwo, VideoFragment.class, R.id.video, ReleaseVideoActivity.class);
        tap(video.findViewById(R.id.pick_video));
        TextView take = ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto);
        assertEquals("拍摄", take.getText().toString());
        tap(take);
        RecorderVideoActivity recorder = Device.follow(video, RecorderVideoActivity.class);
        VideoView preview = recorder.findViewById(R.id.mVideoView);
        SurfaceHolder holder = preview.getHolder();
        // Nothing creates the surface here, so each registered callback is told that the surface
        // exists, which lets the preview start.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The stand-in camera's 640x480 preview shows upright: as tall as 4/3 of the width.
        assertEquals(preview.getLayoutParams().width * 4 / 3, preview.getLayoutParams().height);
        View start = recorder.findViewById(R.id.recorder_start);
        // Three seconds is below the five-second minimum, so the take is refused.
        hold(start, 3000);
        assertTrue(toasted("最少录制5s"));
        // With no take kept, the confirm button stays disabled.
        assertFalse(recorder.findViewById(R.id.recorder_right).isEnabled());
        // The button takes no new press within two seconds of a take.
        Device.waitFor(() -> false, 2100);
        hold(start, 6000);
        assertTrue(toasted("录制结束"));
        // The left button deletes the take with two taps; then a new take can be made.
        tap(recorder.findViewById(R.id.recorder_left));
        tap(recorder.findViewById(R.id.recorder_left));
        assertTrue(toasted("文件已删除"));
        Device.waitFor(() -> false, 2100);
        hold(start, 6000);
        assertTrue(toasted("录制结束"));
        tap(recorder.findViewById(R.id.recorder_right));
        assertTrue(Device.waitFor(recorder::isFinishing, 10000));
        String path = shadowOf(recorder).getResultIntent().getStringExtra(MCode.VIDEO_PATH);
        // The take is saved in the app's video folder under a name starting with userName.
        assertTrue(path.startsWith(FileUtils.getInstance().getVideoPath().getAbsolutePath() + "/userName"));
        // The stand-in camera records no frames: the take is made known to the device as a video.
        Device.placeVideo(path, 6);
        Device.returnResult(video, recorder);
        // The publish screen shows the returned take's length as "00:06".
        assertEquals("00:06", text(video, R.id.video_time));
    }
}
