/*
 * Opens articles the way a reader does, from the launched main screen or from another article,
 * under Robolectric with native graphics so that screenshots and image sizes are real.
 * Screen.openArticle finds a row by title and follows the detail screen it starts; Screen.texts
 * flattens the visible texts into lines for pattern checks. The HTML body is read back from the
 * WebView shadow, pictures are found by view type, and share counts are read directly from the
 * backend before and after sharing. The offline test checks that a share target still opens with
 * no network.
 */
package com.torlaza.cn.app.newsdetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torlaza.cn.R;
import com.torlaza.cn.app.Screen;
import com.torlaza.cn.app.ShareFriendActivity;
import com.torlaza.cn.app.ShareQQActivity;
import com.torlaza.cn.app.ShareQQZoneActivity;
import com.torlaza.cn.app.ShareSinaActivity;
import com.torlaza.cn.app.ShareWechatActivity;
import com.torlaza.cn.app.TabManageActivity;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.mian.HotSpotData;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.widget.MyJCVideoPlayerStandard;
import com.torlaza.cn.app.me.MeSteps;
import com.torlaza.host.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading an article opened from a list, as a user does: its header, its body by type, the hot
 * comments, the recommendations and the comment count; and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleTest {
    @Rule
    public final MeSteps.NoCrash noCrash = new MeSteps.NoCrash();


    @Test
    public void anArticleFromTheNewsListShowsItsHeaderBodyHotCommentsRecommendationsAndCount() {
        NewsDetailActivity detail = Screen.openArticle(Device.launch(), "北京地铁新线路年底开通 运营里程再增长");
        Device.screenshot(detail, "article-html");
        String texts = Screen.texts(detail);
        // (?s) lets dots match newlines, so the header is checked as consecutive lines: title,
        // time, then a number followed by the read-count label.
        assertTrue(texts, texts.matches("(?s).*北京地铁新线路年底开通 运营里程再增长\n2024-06-01 11:00\n\\d+阅读\n.*"));
        // An HTML article puts its body into exactly one WebView inside news_content.
        List<View> webViews = Screen.shown(detail.findViewById(R.id.news_content), v -> v instanceof WebView);
        assertEquals(1, webViews.size());
        // The body is checked through the HTML passed to loadDataWithBaseURL, which the shadow
        // records, since nothing is rendered.
        assertTrue(shadowOf((WebView) webViews.get(0)).getLastLoadDataWithBaseURL().data.contains("<p>记者从市轨道交通部门获悉，三条新线路将于年底开通运营。</p>"));
        // the hot comments with their replies, the recommendations of the same channel, the count
        assertTrue(texts, texts.contains("热门评论\n北京市民\n"));
        assertTrue(texts, texts.contains("终于等到了，上班方便多了！\n2024-06-01 12:00\n小王：回复北京市民：同感，期待早日开通\n"));
        assertTrue(texts, texts.contains("老李\n"));
        assertTrue(texts, texts.contains("热点推荐\n市区多条道路今起实施交通管制\n"));
        // The count badge reads "3" for this article's comments.
        assertEquals("3", ((android.widget.TextView) detail.findViewById(R.id.commentCountText)).getText().toString());

        // a recommendation opens its own article: here one told in images
        NewsDetailActivity images = Screen.openArticle(detail, "周末好去处：城区公园花展开幕");
        LinearLayout content = images.findViewById(R.id.news_content);
        List<View> pictures = Screen.shown(content, v -> v instanceof ImageView);
        // An article told in images lays out four ImageViews and no WebView.
        assertEquals(4, pictures.size());
        // Pictures load asynchronously, so the test waits until every one has a drawable.
        assertTrue(Device.waitFor(() -> pictures.stream().allMatch(v -> ((ImageView) v).getDrawable() != null), 10000));
        assertEquals(0, Screen.shown(content, v -> v instanceof WebView).size());
        Device.screenshot(images, "article-images");
    }

    @Test
    public void aVideoFromTheVideoTabPlaysInTheArticleAndItsRecommendationsOpen() {
        TabManageActivity main = Device.launch();
        main.findViewById(R.id.tabTwo).performClick();
        // Lets the video tab's fragment settle before its list is read.
        Device.waitFor(() -> false, 1000);
        ListView list = Screen.view(main, R.id.list_message);
        assertTrue(Device.waitFor(() -> list.getChildCount() > 1, 10000));
        // Clicks the first row of the video list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        NewsDetailActivity detail = Device.follow(main, NewsDetailActivity.class);
        Screen.assertShows(detail, "萌宠的日常：猫咪学会开门");
        MyJCVideoPlayerStandard player = detail.findViewById(R.id.jc_video);
        // The player's URL is checked by its file path, because the host part depends on the
        // server that serves it.
        assertTrue(player.url, player.url.endsWith("/files/sample.mp4"));
        Device.screenshot(detail, "article-video");
        NewsDetailActivity next = Screen.openArticle(detail, "街头魔术表演 路人看呆");
        // A recommendation opened from a video article is itself a video with a player.
        assertNotNull(next.findViewById(R.id.jc_video));
    }

    /**
     * Reads the first page of the hot list, with page size "10", straight from the backend. It
     * then returns the parsed share_amount of the row with this id in zhiDingList, and throws
     * AssertionError when that row is not on the page.
     */
    private int shares(String id) {
        HotSpotData data = RetrofitFactory.getInstance().getHotSpotInfo(1, "10", "", "", Device.ANDROID_ID, "")
                .blockingFirst().getResult();
        for (NewsData news : data.info.zhiDingList) {
            if (news.id.equals(id)) {
                return Integer.parseInt(news.share_amount);
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void eachShareTargetGetsTheArticlesUrlAndTitleTheLinkGoesToTheClipboardAndTheBackendCounts() {
        NewsDetailActivity detail = Screen.openArticle(Device.launch(), "今年全国夏粮收购进展顺利");
        int before = shares("105");
        String url = "http://127.0.0.1:" + System.getProperty("torlaza.api").split(":")[2].split("/")[0] + "/api/page/article/105";
        // targets and activities are paired by index: the button at position i must start the
        // screen at position i.
        int[] targets = {R.id.share_sina, R.id.share_qq, R.id.share_zone, R.id.share_wechat, R.id.share_friend};
        Class<?>[] activities = {ShareSinaActivity.class, ShareQQActivity.class, ShareQQZoneActivity.class,
                ShareWechatActivity.class, ShareFriendActivity.class};
        for (int i = 0; i < targets.length; i++) {
            detail.findViewById(R.id.share).performClick();
            // Each round opens a new share window, and the latest popup window is that one.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(targets[i]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(activities[i].getName(), started.getComponent().getClassName());
            assertEquals(url, started.getStringExtra("url"));
            assertEquals("今年全国夏粮收购进展顺利", started.getStringExtra("title"));
            // The window is closed and the looper given time before the next round opens the
            // window again.
            popup.dismiss();
            Device.waitFor(() -> false, 100);
        }
        detail.findViewById(R.id.share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getText().toString());
        Device.waitFor(() -> false, 1000);
        // The expected rise is five, one for each target tapped in the loop, so copying the link
        // is expected not to add to the count.
        assertEquals(before + 5, shares("105"));
    }

    @Test
    public void aShareTargetOpensWithoutNetworkAndTheAppKeepsRunning() {
        NewsDetailActivity detail = Screen.openArticle(Device.launch(), "今年全国夏粮收购进展顺利");
        // Device.offline runs the steps with the network cut, and the share screen must still be
        // started.
        Device.offline(() -> {
            detail.findViewById(R.id.share).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ShareQQActivity.class.getName(), started.getComponent().getClassName());
            Device.waitFor(() -> false, 1000);
        });
    }
}
