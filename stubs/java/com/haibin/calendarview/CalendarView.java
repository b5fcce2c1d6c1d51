// Stand-in for haibin CalendarView (com.haibin.calendarview.CalendarView), which no registry here serves: one month
// as a grid of days (Sunday first), moved a month back or on; the month listener hears each change of month.
// A tapped day goes to the intercept listener when it intercepts that day (such days are drawn grey), else to the
// select listener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

public class CalendarView extends FrameLayout {
    private final GridLayout grid;
    private final int curYear;
    private final int curMonth;
    private int year;
    private int month;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;
    private OnCalendarSelectListener selectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        year = curYear;
        month = curMonth;
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showMonth();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public void scrollToCurrent() {
        moveTo(curYear, curMonth);
    }

    public void scrollToPre() {
        moveTo(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    public void scrollToNext() {
        moveTo(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
        showMonth();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    private void moveTo(int year, int month) {
        if (year == this.year && month == this.month) return;
        this.year = year;
        this.month = month;
        showMonth();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }

    private void showMonth() {
        grid.removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int blanks = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < blanks + days; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            cell.setPadding(0, padding, 0, padding);
            // Cells before the first day of the month stay empty here, while the real view fills
            // them by default with the last days of the previous month.
            if (i >= blanks) {
                final Calendar day = new Calendar(year, month, i - blanks + 1);
                final boolean intercepted = interceptListener != null && interceptListener.onCalendarIntercept(day);
                cell.setText(String.valueOf(i - blanks + 1));
                cell.setTextColor(intercepted ? Color.LTGRAY : Color.DKGRAY);
                cell.setOnClickListener(v -> onDayClick(day));
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(cell, params);
        }
    }

    private void onDayClick(Calendar day) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
        } else if (selectListener != null) {
            // Always passes isClick true and marks no day as selected, unlike the real view, which
            // highlights the selected day.
            selectListener.onCalendarSelect(day, true);
        }
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarSelectListener {
        /**
         * Never called in this stub, which has no date range, while the real CalendarView calls it
         * when a day outside its set range is tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
