// Stand-in for Umeng one-click login's com.umeng.umverify.view.UMAbstractPnsViewDelegate: told when the app's own
// layout on the auth page was made (the stand-in never shows that page).
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
