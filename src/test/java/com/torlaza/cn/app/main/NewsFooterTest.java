/*
 * Robolectric tests launch the main activity, load the hot list to 30 rows, then act on the footer
 * views of rows found by title. Device.backend runs before each test, and each test runs under the
 * NoCrash rule. Counts are read from a row before an action. Afterwards they are checked on screen
 * and, through a blocking getHotSpotInfo call, in what the backend lists. The signed-in test
 * stores a token and user id in GlobalInfoPreference before launch, then runs the same like flow
 * as the plain like test.
 */
package com.torlaza.cn.app.main;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.torlaza.cn.R;
import com.torlaza.cn.app.me.MeSteps;
import com.torlaza.cn.app.ShareFriendActivity;
import com.torlaza.cn.app.ShareQQActivity;
import com.torlaza.cn.app.ShareQQZoneActivity;
import com.torlaza.cn.app.ShareSinaActivity;
import com.torlaza.cn.app.ShareWechatActivity;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.host.Device;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.torlaza.cn.app.main.NewsTabTest.list;
import static com.torlaza.cn.app.main.NewsTabTest.row;
import static com.torlaza.cn.app.main.NewsTabTest.scrollToEnd;
import static com.torlaza.cn.app.main.NewsTabTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The footers under a news row: tag, source, reads and time; sharing, copying the link, comments
 * and likes against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class NewsFooterTest {
    @Rule
    public final MeSteps.NoCrash noCrash = new MeSteps.NoCrash();


    @Before
    public void backend() {
        Device.backend();
    }

    /**
     * The hot list with all its pages loaded, so that no page arriving later binds the rows anew
     * while a test works on them.
     */
    private static ListView hotList(TabManageActivity main) {
        ListView list = list(main);
        // Three passes wait for 10, 20, then 30 titles, scrolling to the end after each so the
        // next page of ten loads.
        for (int rows = 10; rows <= 30; rows += 10) {
            // A copy of the loop variable, because the lambda needs an effectively final value.
            int expected = rows;
            assertTrue(Device.waitFor(() -> titles(list).size() == expected, 10000));
            scrollToEnd(list);
        }
        return list;
    }

    private static NewsData item(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The adapter may hold items that are not NewsData; those are skipped. The first row
            // with the title wins.
            if (item instanceof NewsData && title.equals(((NewsData) item).title)) {
                return (NewsData) item;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A row with footer 2 whose item this device has not liked yet. */
    private static NewsData unliked(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The first row with isLike "0" (not liked) and showComment "1" (the second footer) is
            // returned.
            if (item instanceof NewsData && "0".equals(((NewsData) item).isLike) && "1".equals(((NewsData) item).showComment)) {
                return (NewsData) item;
            }
        }
        throw new AssertionError("every row liked");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The item as the backend now lists it on the hot list's first page. */
    private static NewsData backend(String id) {
        // Only page 1 of channel "10" is read, so an item listed only on a later page throws.
        List<NewsData> articles = RetrofitFactory.getInstance().getHotSpotInfo(1, "10", "", "", Device.ANDROID_ID, " ")
                .blockingFirst().getResult().info.articles;
        for (NewsData news : articles) {
            if (id.equals(news.id)) {
                return news;
            }
        }
        throw new AssertionError("not listed: " + id);
    }

    private static int number(String text) {
        // trim allows spaces around the number; any other text throws NumberFormatException.
        return Integer.parseInt(text.trim());
    }

    @Test
    public void theFirstFooterShowsTagSourceReadsAndTime() {
        ListView list = hotList(Device.launch());
        View row = row(list, "多地出台措施促进消费回升");
        assertEquals("热门", text(row, R.id.foot1_tag));
        assertEquals("新闻中心", text(row, R.id.foot1_tag_tag));
        // The reads text is the item's view_amount followed by "阅读"; a view_amount of 1520 gives
        // "1520阅读".
        assertEquals(item(list, "多地出台措施促进消费回升").view_amount + "阅读", text(row, R.id.foot1_left));
        // The right side must show a calendar date matching the pattern.
        assertTrue(text(row, R.id.foot1_right).matches("2024-0[56]-\\d\\d"));
        // A row without a tag hides its tag view.
        assertEquals(View.GONE, row(list, "国际油价连续三日上涨").findViewById(R.id.foot1_tag).getVisibility());
    }

    @Test
    public void theShareSheetOpensEachTargetWithTheItemsUrlAndTitleAndCountsTheShares() {
        TabManageActivity main = Device.launch();
        ListView list = hotList(main);
        NewsData news = item(list, "国产大飞机完成新一轮试飞");
        View row = row(list, news.title);
        int shares = number(text(row, R.id.share_num));
        row.findViewById(R.id.share).performClick();
        // The share sheet is taken as the application's latest popup window.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());

        List<Class<? extends Activity>> targets = Arrays.asList(ShareSinaActivity.class, ShareQQActivity.class,
                ShareQQZoneActivity.class, ShareWechatActivity.class, ShareFriendActivity.class);
        int[] ids = {R.id.share_sina, R.id.share_qq, R.id.share_zone, R.id.share_wechat, R.id.share_friend};
        for (int i = 0; i < ids.length; i++) {
            sheet.getContentView().findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(targets.get(i).getName(), intent.getComponent().getClassName());
            assertEquals(news.url, intent.getStringExtra("url"));
            assertEquals(news.title, intent.getStringExtra("title"));
        }
        // The row's count rises by one, however many targets were tapped.
        assertTrue(Device.waitFor(() -> number(text(row, R.id.share_num)) == shares + 1, 10000));
        // The backend counts every one of the five targets. A row showing 12 shares means the
        // backend must reach 17.
        assertTrue(Device.waitFor(() -> number(backend(news.id).share_amount) == shares + 5, 10000));

        // The sheet is still showing after the five taps, so its copy-link button can be used.
        sheet.getContentView().findViewById(R.id.share_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(news.url, clipboard.getText().toString());
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSharingWithoutNetworkKeepsTheAppRunningAndTheCount() {
        TabManageActivity main = Device.launch();
        ListView list = hotList(main);
        View row = row(list, "国产大飞机完成新一轮试飞");
        String shares = text(row, R.id.share_num);
        row.findViewById(R.id.share).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Device.offline(() -> {
            sheet.getContentView().findViewById(R.id.share_wechat).performClick();
            // A 1 s pause lets the failed request come back while still offline; the result of the
            // wait is ignored.
            Device.waitFor(() -> false, 1000);
        });
        // Compared as text: the count must be exactly as before the share.
        assertEquals(shares, text(row, R.id.share_num));
    }

    @Test
    public void withSharingCommentsAndLikesAllOffARowShowsNoSecondFooter() {
        ListView list = hotList(Device.launch());
        GlobalInfoPreference.getInstance().setShareHidden("0");
        GlobalInfoPreference.getInstance().setCommentHidden("0");
        GlobalInfoPreference.getInstance().setGoodHidden("0");
        // With all three flags at "0", a row that has the second footer must hide that footer
        // entirely.
        assertEquals(View.GONE, row(list, unliked(list).title).findViewById(R.id.layout_foot2).getVisibility());
    }

    @Test
    public void aTapOnCommentsOpensTheArticle() {
        TabManageActivity main = Device.launch();
        ListView list = hotList(main);
        row(list, "新型储能电池研发取得突破").findViewById(R.id.comment).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // "110" is the id of the article whose comment button was tapped.
        assertEquals("110", intent.getStringExtra(TagUtil.PARAM_NEWS_ID));
    }

    @Test
    public void aLikeIsSentAndShowsTheNewCount() {
        TabManageActivity main = Device.launch();
        like(main);
    }

    @Test
    public void aSignedInUsersLikeCarriesTheirToken() {
        // Gson parses the token reply into a LinkedTreeMap, from which the access token and its
        // type are read.
        LinkedTreeMap<?, ?> token = (LinkedTreeMap<?, ?>) RetrofitFactory.getInstance()
                .getToken("13800138000", TagUtil.GRANT_TYPE, TagUtil.CLIENT_ID, TagUtil.CLIENT_SECRET, "123456").blockingFirst();
        GlobalInfoPreference.getInstance().setToken((String) token.get("access_token"));
        GlobalInfoPreference.getInstance().setTokenType((String) token.get("token_type"));
        // The user id comes from getUserInfo with the token just stored. All three values are set
        // before launch, so the new activity starts signed in.
        GlobalInfoPreference.getInstance().setUserId(RetrofitFactory.getInstance()
                .getUserInfo(GlobalInfoPreference.getInstance().getToken()).blockingFirst().getResult().userId);
        like(Device.launch());
    }

    private static void like(TabManageActivity main) {
        ListView list = hotList(main);
        NewsData news = unliked(list);
        View row = row(list, news.title);
        int likes = number(text(row, R.id.zan_num));
        row.findViewById(R.id.like).performClick();
        // The row's like count must rise by exactly one.
        assertTrue(Device.waitFor(() -> number(text(row, R.id.zan_num)) == likes + 1, 10000));
        assertTrue(Device.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 2000));
        // The backend must list the item as liked, with the same new count the row shows.
        NewsData held = backend(news.id);
        assertEquals("1", held.isLike);
        assertEquals(likes + 1, number(held.like_amount));
    }
}
