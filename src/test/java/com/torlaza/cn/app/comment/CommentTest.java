/*
 * Exercises article comments end to end with Robolectric and native graphics, against the backend
 * that Device.backend prepares before each test. Helpers act as a user would: write types and
 * sends, logIn logs in, and row finds a comment row. call wraps direct RetrofitFactory requests
 * that seed or read the backend. Tests open articles by title from the main screen, act on the
 * comment bar, the list of all comments and threads, and check both the screen and what the
 * backend holds. Comments posted as "another-device" let tests tell other devices' comments from
 * this device's.
 */
package com.torlaza.cn.app.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.Screen;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.me.login.LoginActivity;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.CommentData;
import com.torlaza.cn.view.comment.CommentItemView;
import com.torlaza.cn.view.comment.CommentView;
import com.torlaza.host.Device;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments on an article as a user meets them: writing one (logged out and in), the list of all
 * comments, a thread with its replies, liking and deleting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentTest {
    /** The name the backend gives this device's comments when no one is logged in. */
    private static final String GUEST = "游客" + Device.ANDROID_ID.substring(Device.ANDROID_ID.length() - 4);

    @Before
    public void backend() {
        Device.backend();
    }

    /** Taps the write bar, types the text and sends it. */
    private static void write(Activity screen, String text) {
        // Each tap is followed by a pause of up to 100 ms, whose condition never holds, so the
        // screen can react before the next step.
        screen.findViewById(R.id.write).performClick();
        Device.waitFor(() -> false, 100);
        ((EditText) screen.findViewById(R.id.edit_comment)).setText(text);
        screen.findViewById(R.id.send).performClick();
        Device.waitFor(() -> false, 100);
    }

    /** Logs the seeded account in through the login screen. */
    private static void logIn() {
        // setup() takes the login screen through to resume; its finishing within 10 s stands for a
        // successful login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.txt_login).performClick();
        assertTrue(Device.waitFor(login::isFinishing, 10000));
    }

    /** The comment row on the screen whose text is this. */
    private static CommentItemView row(Activity screen, String content) {
        // Screen.text first fails the test if no shown text view has exactly this text; ancestor
        // then climbs from it to the CommentItemView holding it.
        return (CommentItemView) ancestor(Screen.text(screen, content), CommentItemView.class);
    }

    /**
     * Subscribes on an io thread, observes on the main thread and keeps only values passed to
     * onSuccess. The test fails if none arrives within 10 s, and otherwise the first value is
     * returned.
     */
    private static <T> T call(Observable<com.torlaza.cn.http.HttpResponse<T>> request) {
        List<T> result = new ArrayList<>();
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(T t) {
                        result.add(t);
                    }
                });
        assertTrue(Device.waitFor(() -> !result.isEmpty(), 10000));
        return result.get(0);
    }

    /** What another device writes under the article. */
    private static void commentFromElsewhere(String postId, String content) {
        // The second argument is "0" for a comment under the article, while replies in the thread
        // tests pass their head's id there.
        call(RetrofitFactory.getInstance().postCommentNoLogin(postId, "0", content, "another-device", "0"));
    }

    /** The contents of the article's comments as the backend holds them, newest first. */
    private static List<String> backend(String postId) {
        List<String> contents = new ArrayList<>();
        for (CommentData c : call(RetrofitFactory.getInstance().getCommentList(postId, "1", "100", Device.ANDROID_ID, "0"))) {
            contents.add(c.getContent());
        }
        return contents;
    }

    @Test
    public void aCommentWrittenUnderAnArticleShowsAfterTheReload() {
        NewsDetailActivity detail = Screen.openArticle(Device.launch(), "今年全国夏粮收购进展顺利");
        TextView count = detail.findViewById(R.id.commentCountText);
        // A hidden count is taken as 0, so a shown 3 expects 4 after writing and a hidden one
        // expects 1.
        int before = count.getVisibility() == View.VISIBLE ? Integer.parseInt(count.getText().toString()) : 0;
        write(detail, "夏粮丰收，好消息");
        // A new row reads the name, a like count of 0 and the content, one per line as
        // Screen.texts joins them.
        Screen.assertShows(detail, GUEST + "\n0\n夏粮丰收，好消息\n");
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        // A successful send empties the input box.
        assertEquals("", ((EditText) detail.findViewById(R.id.edit_comment)).getText().toString());
        Device.screenshot(detail, "comment-written");
    }

    @Test
    public void aLoggedInCommentGoesWithTheTokenAndShowsTheUsersName() {
        TabManageActivity main = Device.launch();
        // Logging in before opening the article makes the comment go with the token, so it shows
        // under 测试用户 instead of GUEST.
        logIn();
        NewsDetailActivity detail = Screen.openArticle(main, "国产大飞机完成新一轮试飞");
        write(detail, "期待早日商用");
        Screen.assertShows(detail, "测试用户\n0\n期待早日商用\n");
    }

    @Test
    public void allCommentsArePagedRefreshedAndTakeANewOne() {
        // 22 comments are two more than the 20 the first page shows, so reaching the oldest needs
        // a second page.
        for (int i = 1; i <= 22; i++) {
            commentFromElsewhere("106", "消费回升第" + i + "条");
        }
        // The second article is opened from the first article's screen, and its more-comments link
        // then leads to the full list.
        NewsDetailActivity article = Screen.openArticle(Screen.openArticle(Device.launch(), "今年全国夏粮收购进展顺利"), "多地出台措施促进消费回升");
        Screen.view(article, R.id.more_comment).performClick();
        CommentListActivity list = Device.follow(article, CommentListActivity.class);
        Screen.assertShows(list, "消费回升第22条");
        ListView rows = list.findViewById(R.id.list_message);
        // The adapter holds one row besides the comments, so subtracting 1 leaves the 20 comments
        // of the first page.
        assertEquals(20, rows.getAdapter().getCount() - 1);
        Device.screenshot(list, "comment-list");
        // scrolling to the end loads the second page, the last one
        assertTrue(Device.waitFor(() -> {
            // Each try scrolls one screen further until comment 1, the oldest, shows; Screen.shown
            // passes the list only while it is on screen.
            Screen.scroll(Screen.shown(list.getWindow().getDecorView(), v -> v == rows));
            return Screen.texts(list).contains("消费回升第1条");
        }, 10000));
        assertEquals(22, rows.getAdapter().getCount() - 1);
        // The "加载中..." label is gone once the last page is in.
        assertFalse(Screen.texts(list).contains("加载中..."));

        // a comment written here shows at the top after the reload
        write(list, "措施给力");
        Device.waitFor(() -> false, 500);
        // After the send the list reloads, and setSelection(0) scrolls back to the top where the
        // newest comment sits.
        rows.setSelection(0);
        Screen.assertShows(list, GUEST + "\n0\n措施给力\n");
        assertEquals("", ((EditText) list.findViewById(R.id.edit_comment)).getText().toString());
        // backend lists comments newest first, so index 0 is the one just written.
        assertEquals("措施给力", backend("106").get(0));

        // a pull (the layout calls its handler) reloads the first page, with what was written since
        commentFromElsewhere("106", "刚刚写的评论");
        PtrFrameLayout pull = list.findViewById(R.id.message_list_ptr);
        // The pull handler is read from PtrFrameLayout's private mPtrHandler field and called
        // directly, in place of a drag.
        ReflectionHelpers.<PtrHandler>getField(pull, "mPtrHandler").onRefreshBegin(pull);
        Screen.assertShows(list, "刚刚写的评论\n");
        // The refresh replaces the list with page one again, so the count is back to 20 even
        // though 24 comments now exist.
        assertEquals(20, rows.getAdapter().getCount() - 1);

        // a row opens its thread
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        CommentDetailActivity thread = Device.follow(list, CommentDetailActivity.class);
        // The guest name is 游客 plus the device id's last four characters, so "another-device"
        // gives 游客vice.
        Screen.assertShows(thread, "评论详情\n游客vice\n0\n刚刚写的评论\n");
    }

    @Test
    public void aThreadShowsTheHeadAndItsRepliesAndTakesRepliesToTheHeadAndToAReply() {
        NewsDetailActivity detail = Screen.openArticle(Device.launch(), "国产大飞机完成新一轮试飞");
        Screen.assertShows(detail, "为国产大飞机点赞！");
        // ancestor climbs from the comment's text to its CommentView, whose click opens the
        // thread.
        ancestor(Screen.text(detail, "为国产大飞机点赞！"), CommentView.class).performClick();
        CommentDetailActivity thread = Device.follow(detail, CommentDetailActivity.class);
        Screen.assertShows(thread, "评论详情\n小王\n");
        Screen.assertShows(thread, "为国产大飞机点赞！\n2024-06-01 04:00\n");

        // Writing in a thread replies to its head, so the saved text gets the prefix 回复小王：.
        write(thread, "说得好");
        Screen.assertShows(thread, "全部回复\n" + GUEST + "\n0\n回复小王：说得好\n");
        assertEquals("", ((EditText) thread.findViewById(R.id.edit_comment)).getText().toString());
        ListView replies = thread.findViewById(R.id.list_message);
        View reply = row(thread, "回复小王：说得好");
        // Clicking a reply row makes it the target, so the next send is prefixed with that reply's
        // author, here GUEST.
        replies.performItemClick(reply, replies.getPositionForView(reply), 0);
        ((EditText) thread.findViewById(R.id.edit_comment)).setText("谢谢");
        Device.waitFor(() -> false, 100);
        thread.findViewById(R.id.send).performClick();
        Screen.assertShows(thread, "回复" + GUEST + "：谢谢\n");
        Device.screenshot(thread, "comment-thread");
        List<String> held = new ArrayList<>();
        // Reads the replies of the thread with id 4 straight from the backend to confirm both were
        // stored.
        for (CommentData c : call(RetrofitFactory.getInstance().getCommentDetail("4", "1", "20", Device.ANDROID_ID))) {
            held.add(c.getContent());
        }
        assertTrue(held.toString(), held.containsAll(Arrays.asList("回复小王：说得好", "回复" + GUEST + "：谢谢")));
    }

    @Test
    public void aLongThreadAddsItsNextPageOfRepliesBelowTheFirst() {
        // The head is posted first so its id can be given as the parent of the 22 replies.
        CommentData head = call(RetrofitFactory.getInstance().postCommentNoLogin("109", "0", "试飞数据何时公布", "another-device", "0"));
        for (int i = 1; i <= 22; i++) {
            // 游客vice in each reply is the guest name the backend gives another-device: 游客 plus the
            // last four characters of its id.
            call(RetrofitFactory.getInstance().postCommentNoLogin("109", String.valueOf(head.getId()), "回复游客vice：第" + i + "条", "another-device", "0"));
        }
        NewsDetailActivity detail = Screen.openArticle(Device.launch(), "国产大飞机完成新一轮试飞");
        Screen.assertShows(detail, "试飞数据何时公布");
        ancestor(Screen.text(detail, "试飞数据何时公布"), CommentView.class).performClick();
        CommentDetailActivity thread = Device.follow(detail, CommentDetailActivity.class);
        // Replies are listed oldest first, so the first page starts with 第1条.
        Screen.assertShows(thread, "：第1条\n");
        ListView replies = thread.findViewById(R.id.list_message);
        assertTrue(Device.waitFor(() -> {
            Screen.scroll(Screen.shown(thread.getWindow().getDecorView(), v -> v == replies));
            return Screen.texts(thread).contains("：第22条\n");
        }, 10000));
        // All 22 replies are now in the adapter, plus the one row that is not a reply.
        assertEquals(22, replies.getAdapter().getCount() - 1);
        // Item 0 is still the first reply, so the next page was added below the first page rather
        // than replacing it.
        assertEquals("回复游客vice：第1条", ((CommentData) replies.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void aCommentWithTwoRepliesShowsThemOneBelowTheOther() {
        Device.launch();
        // A bare Activity hosts a single CommentItemView built from parsed JSON, with no request
        // for that comment.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CommentData comment = new Gson().fromJson("{\"id\": 1, \"nickName\": \"北京市民\", \"content\": \"终于等到了\", \"uuid\": \"seed-device-1\", "
                + "\"comment_amount\": 2, \"replyArray\": [{\"nickName\": \"小王\", \"content\": \"同感\"}, {\"nickName\": \"老李\", \"content\": \"我也是\"}]}", CommentData.class);
        screen.setContentView(new CommentItemView(screen).getView(comment));
        Device.waitFor(() -> false, 100);
        int[] first = new int[2], second = new int[2];
        Screen.text(screen, "小王：同感").getLocationOnScreen(first);
        Screen.text(screen, "老李：我也是").getLocationOnScreen(second);
        // The second reply's top must lie at or below the first reply's bottom: with the first at
        // y=100 and 40px high, the second must start at 140 or lower.
        assertTrue(second[1] >= first[1] + Screen.text(screen, "小王：同感").getHeight());
    }

    @Test
    public void aCommentThatCannotBeSentStaysInTheBoxAndTheArticleStaysOpen() {
        NewsDetailActivity detail = Screen.openArticle(Device.launch(), "今年全国夏粮收购进展顺利");
        // Inside Device.offline the send fails, which the 评论失败！ toast shows.
        Device.offline(() -> {
            write(detail, "断网时写的评论");
            assertTrue(Device.waitFor(() -> "评论失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        });
        assertFalse(detail.isFinishing());
        // The text that failed to send stays in the box.
        assertEquals("断网时写的评论", ((EditText) detail.findViewById(R.id.edit_comment)).getText().toString());
    }

    @Test
    public void aLikeCountsOnceAndALikedCommentSaysSo() {
        TabManageActivity main = Device.launch();
        NewsDetailActivity detail = Screen.openArticle(main, "北京地铁新线路年底开通 运营里程再增长");
        Screen.assertShows(detail, "希望票价别太贵");
        CommentItemView comment = row(detail, "希望票价别太贵");
        TextView count = comment.findViewById(R.id.praise_num);
        int before = Integer.parseInt(count.getText().toString());
        comment.findViewById(R.id.praise_layout).performClick();
        assertTrue(Device.waitFor(() -> count.getText().toString().equals(String.valueOf(before + 1)), 10000));
        Device.waitFor(() -> false, 100);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // icon gives the resource id the like icon was loaded from, which is good_selected once
        // liked.
        assertEquals(R.mipmap.good_selected, icon(comment));
        // the backend holds the like once: a second tap is refused
        comment.findViewById(R.id.praise_layout).performClick();
        assertTrue(Device.waitFor(() -> "已点赞！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(String.valueOf(before + 1), count.getText().toString());

        // opened again, the comment shows as liked with its new count
        detail.finish();
        detail = Screen.openArticle(main, "北京地铁新线路年底开通 运营里程再增长");
        Screen.assertShows(detail, "希望票价别太贵");
        comment = row(detail, "希望票价别太贵");
        assertEquals(String.valueOf(before + 1), ((TextView) comment.findViewById(R.id.praise_num)).getText().toString());
        assertEquals(R.mipmap.good_selected, icon(comment));
        // reset clears earlier toasts, so the 已点赞！ read next can come only from this tap.
        ShadowToast.reset();
        comment.findViewById(R.id.praise_layout).performClick();
        Device.waitFor(() -> false, 100);
        assertEquals("已点赞！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyThisDevicesCommentsOfferDeleteAndADeletedCommentLeavesTheBackendAndTheScreen() {
        // Posted as another device, this comment must show without a delete button.
        commentFromElsewhere("102", "别处写的评论");
        NewsDetailActivity detail = Screen.openArticle(Screen.openArticle(Device.launch(), "北京地铁新线路年底开通 运营里程再增长"), "市区多条道路今起实施交通管制");
        write(detail, "这条稍后删除");
        Screen.assertShows(detail, "这条稍后删除");
        // The delete button is GONE on the other device's comment and VISIBLE on this device's
        // own.
        assertEquals(View.GONE, row(detail, "别处写的评论").findViewById(R.id.delete_comment).getVisibility());
        View delete = row(detail, "这条稍后删除").findViewById(R.id.delete_comment);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        // The delete tap first asks in an AlertDialog, and confirming with its positive button
        // sends the delete.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("确定删除该评论？"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.waitFor(() -> !Screen.texts(detail).contains("这条稍后删除"), 10000));
        assertTrue(Screen.texts(detail).contains("别处写的评论"));
        // The backend loses only the deleted comment; the other device's comment stays.
        assertFalse(backend("102").contains("这条稍后删除"));
        assertTrue(backend("102").contains("别处写的评论"));
    }

    /**
     * Climbs getParent() from the view until an instance of type is reached and returns it, or
     * returns the view itself when it already matches.
     */
    private static View ancestor(View view, Class<?> type) {
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int icon(CommentItemView comment) {
        return shadowOf(((ImageView) comment.findViewById(R.id.praise_icon)).getDrawable()).getCreatedFromResId();
    }
}
