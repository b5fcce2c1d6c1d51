// Stand-in for daimajia AndroidSwipeLayout (com.daimajia.swipe.SwipeLayout), which no registry here serves: its
// first child is the bottom view, its last the surface. A swipe to the left slides the surface aside by the bottom
// view's width and shows the bottom view (PullOut: it slides in from the right edge; LayDown: it lies under the
// surface); a swipe to the right closes it again.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean open;
    private float downX;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        place();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    open = dx < 0;
                    place();
                }
                return true;
            default:
                return true;
        }
    }

    private void place() {
        if (getChildCount() < 2) return;
        View bottomView = getChildAt(0);
        int width = bottomView.getWidth();
        getChildAt(getChildCount() - 1).setTranslationX(open ? -width : 0);
        bottomView.setTranslationX(showMode == ShowMode.PullOut && !open ? width : 0);
    }
}
