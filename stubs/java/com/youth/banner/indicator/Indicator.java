// Stand-in for youth Banner's com.youth.banner.indicator.Indicator: a view that a Banner tells its page count
// and current page.
package com.youth.banner.indicator;

import android.view.View;

public interface Indicator {
    View getIndicatorView();

    void onPageChanged(int count, int currentPosition);
}
