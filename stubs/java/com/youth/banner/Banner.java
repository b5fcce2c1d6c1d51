// Stand-in for youth Banner's com.youth.banner.Banner (not generic, as the app uses it): shows its adapter's pages
// in a ViewPager2, an indicator at the bottom, and tells the page change listeners.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.Indicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike youth Banner, which by default loops without end and turns its pages by itself, this stub
 * neither autoplays nor wraps round: the pager holds just the adapter's items, so the positions
 * passed to listeners are data positions.
 */
public class Banner extends FrameLayout {
    private final ViewPager2 pager;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private Indicator indicator;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener l : listeners) l.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                for (OnPageChangeListener l : listeners) l.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener l : listeners) l.onPageScrollStateChanged(state);
            }
        });
    }

    public BannerAdapter<?, ?> getAdapter() {
        return (BannerAdapter<?, ?>) pager.getAdapter();
    }

    public void setAdapter(BannerAdapter<?, ?> adapter) {
        pager.setAdapter(adapter);
        updateIndicator();
    }

    public void setIndicator(Indicator indicator) {
        if (this.indicator != null) removeView(this.indicator.getIndicatorView());
        this.indicator = indicator;
        addView(indicator.getIndicatorView(), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        updateIndicator();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void updateIndicator() {
        if (indicator != null && pager.getAdapter() != null) {
            indicator.onPageChanged(pager.getAdapter().getItemCount(), pager.getCurrentItem());
        }
    }
}
