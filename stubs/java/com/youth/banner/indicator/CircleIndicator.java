// Stand-in for youth Banner's com.youth.banner.indicator.CircleIndicator: a row of dots, the current page's white,
// the others grey.
package com.youth.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CircleIndicator extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        super(context);
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        this.count = count;
        this.current = currentPosition;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (radius * 4 * Math.max(count, 1)), (int) (radius * 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // youth Banner's CircleIndicator draws nothing when there is at most one page; this stub
        // still draws a dot for a single page.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(radius * (4 * i + 2), radius * 2, radius, paint);
        }
    }
}
