// Stand-in for UltimateBar (com.github.zackratos.ultimatebar), which no registry here serves: immersionBar() makes
// the status bar transparent with the content laid out beneath it, with dark status bar icons when statusDark(true).
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class UltimateBar {
    private final Activity activity;
    private final boolean statusDark;

    private UltimateBar(Builder builder) {
        activity = builder.activity;
        statusDark = builder.statusDark;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public void immersionBar() {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (statusDark) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static class Builder {
        private final Activity activity;
        private boolean statusDark;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder statusDark(boolean statusDark) {
            this.statusDark = statusDark;
            return this;
        }

        public UltimateBar create() {
            return new UltimateBar(this);
        }
    }
}
