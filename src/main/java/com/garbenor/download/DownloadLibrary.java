/*
 * Holds what the download helper's notifications need from the app: the small icon, the activity a tapped
 * notification opens (none when null) and the app's package name. The app sets them once at start.
 */
package com.garbenor.download;

import android.content.Context;

public class DownloadLibrary {
    private static Context context;
    private static int ic_launcher;
    private static Class<?> entranceActivity;
    private static String packageName;

    public static void init(Context context, int icLauncher, Class<?> entranceActivity, String packageName) {
        DownloadLibrary.context = context.getApplicationContext();
        DownloadLibrary.ic_launcher = icLauncher;
        DownloadLibrary.entranceActivity = entranceActivity;
        DownloadLibrary.packageName = packageName;
    }

    public static int getIc_launcher() {
        return ic_launcher;
    }

    public static Class<?> getEntranceActivity() {
        return entranceActivity;
    }
}
