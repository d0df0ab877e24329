/*
 * Simulates pushes by building a JSON message and sending it as an explicit broadcast to
 * GeTuiMsgBroadcastReciver. The notifications it posts are read through the shadow
 * NotificationManager. open fires the content intent of the notification with id 0, checks which
 * activity that started, and builds the activity from the recorded intent. Each test thus sees the
 * screen as a tap would launch it. launch starts the main activity before each test, so every push
 * reaches an app that is already running.
 */
package com.torlaza.cn.broadcast;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.app.webview.BianminWebViewActivity;
import com.torlaza.cn.base.BrowserFragment;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push: the push service hands its message to the app's receiver, which posts a notification;
 * a tap on it opens the article or the web page the message names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The user has started the app; the push comes later. */
    @Before
    public void launch() {
        Device.launch();
    }

    /** Sends the message as the push service does: an explicit broadcast to the app's receiver. */
    private void push(String type, String resource, String isConvenience, String title) {
        // The fields are joined as raw JSON text, so no argument may contain a quote or backslash;
        // content is always the same text.
        String msg = "{\"type\":\"" + type + "\",\"resource\":\"" + resource + "\",\"isConvenience\":\"" + isConvenience
                + "\",\"title\":\"" + title + "\",\"content\":\"点击查看详情\"}";
        app.sendBroadcast(new Intent(app, GeTuiMsgBroadcastReciver.class).putExtra("msg", msg));
        // Running the main looper's queue delivers the broadcast, so the notification has been
        // posted when push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the notification and starts the screen it opens. */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        // Looks up the notification posted with id 0, so after several pushes it is whichever was
        // posted last under that id.
        Notification notification = shadowOf(notifications).getNotification(0);
        notification.contentIntent.send();
        // Under Robolectric, sending the PendingIntent records the start on the application's
        // shadow; the next started activity is that record.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the recorded intent gives the activity exactly the extras the notification
        // carried.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void anArticlePushPostsANotificationThatOpensTheArticle() throws Exception {
        push("1", "news.html?id=105", "0", "今年全国夏粮收购进展顺利");
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("今年全国夏粮收购进展顺利", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("点击查看详情", notification.extras.getString(Notification.EXTRA_TEXT));
        NewsDetailActivity detail = open(NewsDetailActivity.class);
        assertEquals("105", detail.getIntent().getStringExtra(TagUtil.PARAM_NEWS_ID));
        assertEquals("news_other", detail.getIntent().getStringExtra(TagUtil.PARAM_FROM));
        assertTrue(Device.waitFor(() -> Device.shows(detail, "今年全国夏粮收购进展顺利"), 10000));
    }

    @Test
    public void aSecondPushOpensItsOwnArticle() throws Exception {
        push("1", "news.html?id=105", "0", "今年全国夏粮收购进展顺利");
        // Both pushes are posted under id 0, so the tap must open article 102 from the second
        // push, not 105.
        push("1", "news.html?id=102", "0", "市区多条道路今起实施交通管制");
        NewsDetailActivity detail = open(NewsDetailActivity.class);
        assertEquals("102", detail.getIntent().getStringExtra(TagUtil.PARAM_NEWS_ID));
        assertTrue(Device.waitFor(() -> Device.shows(detail, "市区多条道路今起实施交通管制"), 10000));
    }

    @Test
    public void aLocalServicePushOpensTheArticleFromTheConvenienceEndpoint() throws Exception {
        // Type 2 with isConvenience "1" must open the article with origin news_bianmin rather than
        // news_other.
        push("2", "news.html?id=401", "1", "社保卡办理指南");
        NewsDetailActivity detail = open(NewsDetailActivity.class);
        assertEquals("401", detail.getIntent().getStringExtra(TagUtil.PARAM_NEWS_ID));
        assertEquals("news_bianmin", detail.getIntent().getStringExtra(TagUtil.PARAM_FROM));
        assertTrue(Device.waitFor(() -> Device.shows(detail, "社保卡办理指南"), 10000));
    }

    @Test
    public void aWebPushOpensThePageAndAnUnknownTypePostsNothing() throws Exception {
        String url = System.getProperty("torlaza.api") + "page/weather";
        push("3", url, "0", "天气预报");
        BianminWebViewActivity page = open(BianminWebViewActivity.class);
        // The BrowserFragment's view is the WebView itself.
        WebView web = (WebView) page.getSupportFragmentManager().findFragmentByTag(BrowserFragment.tag).getView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Clearing first means the size check below counts only what the type 4 push posts.
        notifications.cancelAll();
        push("4", url, "0", "天气预报");
        assertEquals(0, shadowOf(notifications).size());
    }
}
