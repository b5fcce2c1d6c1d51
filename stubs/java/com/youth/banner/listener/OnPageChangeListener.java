// Stand-in for youth Banner's com.youth.banner.listener.OnPageChangeListener: page events of a Banner.
package com.youth.banner.listener;

public interface OnPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
