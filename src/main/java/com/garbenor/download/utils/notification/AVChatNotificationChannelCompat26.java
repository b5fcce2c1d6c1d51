/*
 * Creates or reuses one high-importance notification channel for download tips, only when both the
 * device and the app's target SDK are Android O or later. On older setups the channel id is null
 * and no channel is made.
 */
package com.garbenor.download.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class AVChatNotificationChannelCompat26 {
    private static String NIM_CHANNEL_ID = "download_tip_channel_001";
    private static final String NIM_CHANNEL_NAME = "download tip channel";
    private static final String NIM_CHANNEL_DESC = "download tip notification";

    public static String getNIMChannelId(Context context) {
        Log.e("NIM_CHANNEL_ID", NIM_CHANNEL_ID);
        // A null id tells NotificationCompat.Builder that there is no channel, which is the only
        // option before O.
        return isBuildAndTargetO(context) ? NIM_CHANNEL_ID : null;
    }

    public static NotificationChannel createNIMMessageNotificationChannel(Context context, NotificationManager mgr) {
        if (!isBuildAndTargetO(context)) return null;
        if (mgr == null) mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            // An existing channel is returned as is, because the system keeps a channel's settings
            // once it has been created. Building it again could not change sound, importance or
            // badge.
            NotificationChannel mChannel = mgr.getNotificationChannel(NIM_CHANNEL_ID); // for existing Android O Notification Channel
            if (mChannel == null) {
                mChannel = buildNIMMessageChannel();
                mgr.createNotificationChannel(mChannel);
            }
            return mChannel;
        }
        return null;
    }

    private static NotificationChannel buildNIMMessageChannel() {
        NotificationChannel mChannel = new NotificationChannel(NIM_CHANNEL_ID, NIM_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setDescription(NIM_CHANNEL_DESC);
        mChannel.enableVibration(false);
        mChannel.setSound(null, null);
        mChannel.setShowBadge(false);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        mChannel.setBypassDnd(true);
        return mChannel;
    }

    private static boolean isBuildAndTargetO(Context context) {
        // Both checks are needed. The device must have the NotificationChannel API, and an app
        // that targets below O stays on the pre-channel path even on newer devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }
}
