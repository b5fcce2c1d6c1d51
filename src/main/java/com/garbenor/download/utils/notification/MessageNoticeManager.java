/*
 * Builds and posts status-bar notifications through a lazily created singleton. Every createNotice
 * overload fetches the NotificationManager into the shared manager field and makes sure the
 * download channel exists before building with NotificationCompat. This means notify and cancel
 * need an earlier createNotice call. makeNotification chains the steps: it builds a notification
 * aimed at the library's entrance activity, silences it below O, then posts it under the caller's
 * id.
 */
package com.garbenor.download.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.garbenor.download.DownloadLibrary;

public class MessageNoticeManager {
    private static MessageNoticeManager messageNoticeManager;

    private NotificationManager manager;
    private MediaPlayer mp;
    private long[] pattern = {0, 500, 500, 500};

    /**
     * With double-checked locking, the outer null check skips the lock once the instance exists.
     * The inner check stops two threads that both saw null from each creating an instance.
     */
    public static MessageNoticeManager getInstance() {
        if (messageNoticeManager == null) {
            synchronized (MessageNoticeManager.class) {
                if (messageNoticeManager == null) {
                    messageNoticeManager = new MessageNoticeManager();
                }
            }
        }
        return messageNoticeManager;
    }

    private MessageNoticeManager() {
    }

    public void makeNotification(Context context, String contentTitle, String contentText, String ticker, int NOTIFY_ID) {

        Notification notification = createNotice(context, contentTitle, contentText, ticker);
        // Below O there is no channel to carry the silent settings, so sound and vibration are
        // cleared on the notification itself. From O onward the channel's disabled sound and
        // vibration apply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification.vibrate = null;
            notification.sound = null;
        }
        notify(NOTIFY_ID, notification);
    }

    public void notify(int NOTIFY_ID, Notification notification) {
        // manager is set only by a createNotice overload, so calling this before any notice has
        // been built fails with a NullPointerException.
        manager.notify(NOTIFY_ID, notification);
    }

    //消除通知
    public void cancel(int NOTIFY_ID) {
        manager.cancel(NOTIFY_ID);
    }


    private void play(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1);

        mp = MediaPlayer.create(context, getSystemDefultRingtoneUri(context));
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = MediaPlayer.create(context, getSystemDefultRingtoneUri(context));
            }
            mp.setVolume(1, 1);
            mp.setLooping(false);
            mp.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is the caller's RemoteViews and no content intent is set, so tapping only dismisses
     * the notification through auto-cancel.
     */
    public Notification createNotice(Context context, RemoteViews contentView) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AVChatNotificationChannelCompat26.createNIMMessageNotificationChannel(context, manager);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AVChatNotificationChannelCompat26.getNIMChannelId(context));
        builder.setCategory(Notification.CATEGORY_MESSAGE).setWhen(System.currentTimeMillis()).setAutoCancel(true).setSmallIcon(DownloadLibrary.getIc_launcher()).setCustomContentView(contentView).setPriority(Notification.PRIORITY_HIGH).setVisibility(Notification.VISIBILITY_PUBLIC);
        Notification notification = builder.build();
        return notification;
    }


    public Notification createNotice(Context context, String title, String desciption, String ticker) {

        // When no entrance activity is configured, the intent is left without a target component.
        Class<?> clss = DownloadLibrary.getEntranceActivity();
        Intent intent = new Intent();
        if (clss != null) {
            intent.setClass(context, clss);
        }

        return createNotice(context, title, desciption, ticker, intent);
    }

    /**
     * 创建notification显示在通知栏
     *
     * @param primaryInfo 标题
     * @param subInfo     内容
     * @param ticker      状态栏提示文字
     * @param intent      打开的Activity
     */

    public Notification createNotice(Context context, String primaryInfo, String subInfo, String ticker, Intent intent) {

        // Refreshes manager and the channel, the same way the RemoteViews overload does, so later
        // notify and cancel calls have a manager to use.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AVChatNotificationChannelCompat26.createNIMMessageNotificationChannel(context, manager);

        /**
         * 创建打开的PendingIntent
         */
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The pending intent above uses request code 1 with FLAG_CANCEL_CURRENT. An equal pending
        // intent from an earlier call is cancelled and replaced by one that carries this intent's
        // extras.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AVChatNotificationChannelCompat26.getNIMChannelId(context));
        // PRIORITY_HIGH and the ticker take effect only below O. From O onward the channel's
        // IMPORTANCE_HIGH decides how prominent the notification is.
        builder.setCategory(Notification.CATEGORY_MESSAGE).setTicker(ticker).setWhen(System.currentTimeMillis()).setAutoCancel(true).setSmallIcon(DownloadLibrary.getIc_launcher()).setContentTitle(primaryInfo).setContentText(subInfo).setContentIntent(pIntent).setPriority(Notification.PRIORITY_HIGH).setVisibility(Notification.VISIBILITY_PUBLIC);
        return builder.build();
    }

    public void stopRing() {
        // Stops and releases the player only while it is playing. A player that has finished
        // playing is left untouched.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
        }

    }

    /**
     * 获取系统默认通知铃声的Uri
     */
    private Uri getSystemDefultRingtoneUri(Context ctx) {
        // Returns the user's chosen notification sound, or null when none is set.
        return RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION);
    }
}
