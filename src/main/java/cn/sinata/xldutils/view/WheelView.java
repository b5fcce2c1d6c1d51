/*
 * Lays item rows in a vertical LinearLayout inside a ScrollView exactly five rows tall, with blank
 * rows above and below, so scrolling to index times the row height puts that item in the middle
 * row. Touches, and scroll changes while the user drives the wheel, schedule the settle task. That
 * task snaps to the nearest row, recolours the rows and notifies the listener. setItems rebuilds
 * the rows and then resets the selection through setSeletion.
 */
package cn.sinata.xldutils.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of items of which five rows show, the middle one selected.
 * Scrolling settles on an item and tells the listener; setSeletion selects without telling it.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Blank rows at each end let the first and last items still reach the middle row; row i of
     * views holds item i - OFFSET.
     */
    private static final int OFFSET = 2;

    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    private final int itemHeight;
    private int selectedIndex = 0;
    /**
     * Set by a touch-down and cleared when settle runs. Scroll changes only re-post settle while
     * it is set, so the snap scroll that settle starts doesn't schedule it again.
     */
    private boolean userScroll = false;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            userScroll = false;
            if (items.isEmpty()) return;
            // Rounds the scroll to the nearest row and clamps it to the items. For example, with
            // itemHeight 80 px, scrollY 170 gives 170/80 = 2.125, so the index is 2 and the wheel
            // snaps to 160.
            int index = Math.max(0, Math.min(items.size() - 1, Math.round(getScrollY() / (float) itemHeight)));
            smoothScrollTo(0, index * itemHeight);
            // Only a changed index reaches the listener, so settling back on the same item is
            // silent.
            if (index != selectedIndex) {
                selectedIndex = index;
                refreshColors();
                if (onWheelViewListener != null) onWheelViewListener.onSelected(index, items.get(index));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Each row is 40 dp; at density 2 that is 80 px.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        views.removeAllViews();
        for (int i = 0; i < OFFSET; i++) views.addView(row(""));
        for (String item : items) views.addView(row(item));
        for (int i = 0; i < OFFSET; i++) views.addView(row(""));
        setSeletion(0);
    }

    public void setSeletion(int index) {
        removeCallbacks(settle);
        // Dropping a pending settle and the user flag keeps a settle queued by an earlier scroll
        // from overriding this selection or calling the listener.
        userScroll = false;
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(items.size() - 1, index));
        scrollTo(0, selectedIndex * itemHeight);
        // Repeated after the current message finishes. Before layout the content has no height,
        // and ScrollView clamps a scrollTo to the content.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
        refreshColors();
    }

    public String getSeletedItem() {
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setSingleLine(true);
        view.setText(text);
        return view;
    }

    /**
     * The row holding selectedIndex gets the dark colour and the rest get the light one. The blank
     * rows map to -2, -1, size and size + 1, which no selection matches.
     */
    private void refreshColors() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i - OFFSET == selectedIndex ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly five rows, whatever the parent allows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) userScroll = true;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Lifting the finger or a cancel schedules a settle even without a scroll, so a touch
            // that stops between rows still snaps.
            removeCallbacks(settle);
            postDelayed(settle, 100);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // During a fling after the finger lifts, each scroll step re-posts settle, so settle runs
        // only once the scroll has been still for 100 ms.
        if (userScroll) {
            removeCallbacks(settle);
            postDelayed(settle, 100);
        }
    }
}
