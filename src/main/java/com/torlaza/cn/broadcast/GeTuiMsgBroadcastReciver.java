/*
 * Turns a pushed message into a system notification. onReceive parses the JSON in the "msg" extra
 * into a PushMessage and picks a target screen from its type. It builds an intent for that screen
 * and wraps it in a pending intent on the notification. Types "1" and "2" open the news detail
 * screen with an id cut from the resource URL, and type "3" opens the web page activity with that
 * URL. Any other type shows nothing.
 */
package com.torlaza.cn.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torlaza.cn.R;
import com.torlaza.cn.app.newsdetail.NewsDetailActivity;
import com.torlaza.cn.app.webview.BianminWebViewActivity;
import com.torlaza.cn.model.PushMessage;
import com.torlaza.cn.utils.TagUtil;
import com.google.gson.Gson;

/**
 * 个推received message and payload处理类
 */
public class GeTuiMsgBroadcastReciver extends BroadcastReceiver {
    private NotificationManager mNotificationManager;
    private Notification mNotification;

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        Gson gson = new Gson();
        PushMessage event = gson.fromJson(msg, PushMessage.class);

        String url = event.getResource();
        String from = "";
        String id = "";
        Intent cintent = null;
        if (event.getType().equals("1") || event.getType().equals("2")) {
            if (url.contains("?id=")) {
                id = url.substring(url.indexOf("=") + 1, url.length());
            }
            // An isConvenience of "0" gives the from value "news_other", and any other value gives
            // "news_bianmin"; the detail screen receives it as its from extra.
            if (event.getIsConvenience().equals("0")) {
                from = "news_other";
            } else {
                from = "news_bianmin";
            }
            cintent = new Intent(context, NewsDetailActivity.class);

            cintent.putExtra(TagUtil.PARAM_NEWS_ID, id);
            cintent.putExtra(TagUtil.PARAM_FROM, from);
            // A broadcast receiver's context is not an activity, so the new-task flag is required
            // to start an activity from it.
            cintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (event.getType().equals("3")) {
            cintent = new Intent(context, BianminWebViewActivity.class);
            cintent.putExtra(TagUtil.PARAM_URL, url);
            cintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (cintent != null) {
            // One-shot: the pending intent works for a single tap. It takes this push's extras, not
            // those of an earlier push still shown.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, cintent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.push_small)
                    .setContentTitle(event.getTitle())
                    .setContentText(event.getContent())
                    .setContentIntent(contentIntent).build();
            // Auto-cancel removes the notification once it is tapped; the plain assignment
            // replaces any flags the builder set before the lights flag and default sound are
            // added.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
            mNotification.defaults |= Notification.DEFAULT_SOUND;
            // Every push uses notification id 0, so a new push replaces the one still shown.
            mNotificationManager.notify(0, mNotification);
        }
    }
}
