// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (its served build fails JVM verification): Umeng's analytics
// are a service not rebuilt here, so init only takes the app's keys.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
