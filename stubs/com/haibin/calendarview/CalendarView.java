// Replacement for CalendarView (huanghaibin)'s CalendarView (not served here): only the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedor.isport.coach.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A month grid (Sunday first) that pages by horizontal fling, marks days of the scheme map and selects a day on tap,
 * plus a year layout of twelve months to jump to. Months are 1-based; the range is 1971..2055.
 */
public class CalendarView extends FrameLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * The year range is fixed at 1971..2055 in this stub. The library's CalendarView takes its
     * range from the min_year and max_year attributes and from setRange, with these years only as
     * defaults.
     */
    private static final int MIN_YEAR = 1971, MAX_YEAR = 2055;
    private final Calendar today;
    private int year, month, panelYear;
    private Calendar selected;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;
    private final int textColor, selectedTheme, selectedText, schemeTheme, currentDayColor, rowHeight;
    private final float dayTextSize;
    private final LinearLayout monthPanel, yearPanel;
    private final TextView yearTitle;
    private final View grid;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        textColor = a.getColor(R.styleable.CalendarView_current_month_text_color, 0xFF333333);
        selectedTheme = a.getColor(R.styleable.CalendarView_selected_theme_color, 0xFF046CEA);
        selectedText = a.getColor(R.styleable.CalendarView_selected_text_color, 0xFFFFFFFF);
        schemeTheme = a.getColor(R.styleable.CalendarView_scheme_theme_color, 0xFFFF5722);
        currentDayColor = a.getColor(R.styleable.CalendarView_current_day_text_color, 0xFFFF0000);
        int weekText = a.getColor(R.styleable.CalendarView_week_text_color, 0xFF666666);
        int weekBg = a.getColor(R.styleable.CalendarView_week_background, 0);
        rowHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, dp(46));
        dayTextSize = a.getDimension(R.styleable.CalendarView_day_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        a.recycle();

        java.util.Calendar now = java.util.Calendar.getInstance();
        today = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        year = today.getYear();
        month = today.getMonth();
        selected = today;

        monthPanel = new LinearLayout(context);
        monthPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout week = new LinearLayout(context);
        week.setBackgroundColor(weekBg);
        // The week header and the grid below it always start on Sunday here. The library's
        // CalendarView also honours the week_start_with attribute, so a layout that sets that
        // attribute gets a different first column there.
        for (String s : new String[]{"日", "一", "二", "三", "四", "五", "六"}) week.addView(cell(s, weekText), new LinearLayout.LayoutParams(0, dp(32), 1));
        monthPanel.addView(week);
        grid = new MonthGrid(context);
        monthPanel.addView(grid, -1, rowHeight * 6);
        addView(monthPanel);

        yearPanel = new LinearLayout(context);
        yearPanel.setOrientation(LinearLayout.VERTICAL);
        yearPanel.setBackgroundColor(0xFFFFFFFF);
        yearPanel.setClickable(true);
        yearPanel.setVisibility(GONE);
        LinearLayout head = new LinearLayout(context);
        TextView prev = cell("‹", textColor), next = cell("›", textColor);
        yearTitle = cell("", textColor);
        prev.setOnClickListener(v -> changePanelYear(panelYear - 1));
        next.setOnClickListener(v -> changePanelYear(panelYear + 1));
        head.addView(prev, dp(56), dp(40));
        head.addView(yearTitle, new LinearLayout.LayoutParams(0, dp(40), 1));
        head.addView(next, dp(56), dp(40));
        yearPanel.addView(head);
        for (int r = 0; r < 4; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 1; c <= 3; c++) {
                final int m = r * 3 + c;
                TextView t = cell(m + "月", textColor);
                t.setOnClickListener(v -> {
                    yearPanel.setVisibility(GONE);
                    monthPanel.setVisibility(VISIBLE);
                    showMonth(panelYear, m, true);
                });
                row.addView(t, new LinearLayout.LayoutParams(0, -1, 1));
            }
            yearPanel.addView(row, new LinearLayout.LayoutParams(-1, 0, 1));
        }
        addView(yearPanel, -1, -1);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private TextView cell(String s, int color) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    /** Today's year and month. */
    public int getCurYear() { return today.getYear(); }

    public int getCurMonth() { return today.getMonth(); }

    /** The listener is told the current selection at once (isClick false). */
    public void setOnCalendarSelectListener(OnCalendarSelectListener l) {
        selectListener = l;
        if (l != null && selected != null) l.onCalendarSelect(selected, false);
    }

    /** The listener is told the month shown at once, so its marks can be loaded. */
    public void setOnMonthChangeListener(OnMonthChangeListener l) {
        monthListener = l;
        if (l != null) l.onMonthChange(year, month);
    }

    public void setOnYearChangeListener(OnYearChangeListener l) { yearListener = l; }

    /** Days whose toString() key is in the map get a dot in their scheme colour. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        grid.invalidate();
    }

    /** Shows the day's month and selects the day (isClick false); an invalid or out-of-range day is reported instead. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar c = Calendar.of(year, month, day);
        if (year < MIN_YEAR || year > MAX_YEAR || month < 1 || month > 12 || day < 1 || day > daysIn(year, month)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(c);
            return;
        }
        showMonth(year, month, false);
        select(c, false);
    }

    public void showYearSelectLayout(int year) {
        panelYear = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
        yearTitle.setText(String.valueOf(panelYear));
        monthPanel.setVisibility(INVISIBLE);
        yearPanel.setVisibility(VISIBLE);
    }

    /** Back to the month grid, which re-announces the month shown. */
    public void closeYearSelectLayout() {
        if (!isYearSelectLayoutVisible()) return;
        yearPanel.setVisibility(GONE);
        monthPanel.setVisibility(VISIBLE);
        if (monthListener != null) monthListener.onMonthChange(year, month);
    }

    public boolean isYearSelectLayoutVisible() { return yearPanel.getVisibility() == VISIBLE; }

    private void changePanelYear(int y) {
        if (y < MIN_YEAR || y > MAX_YEAR) return;
        panelYear = y;
        yearTitle.setText(String.valueOf(y));
        if (yearListener != null) yearListener.onYearChange(y);
    }

    private void showMonth(int y, int m, boolean announce) {
        boolean yearChanged = y != year, changed = yearChanged || m != month;
        year = y;
        month = m;
        grid.invalidate();
        if (yearChanged && yearListener != null) yearListener.onYearChange(y);
        if ((changed || announce) && monthListener != null) monthListener.onMonthChange(y, m);
    }

    private void page(int delta) {
        int m = month + delta, y = year;
        if (m < 1) { m = 12; y--; } else if (m > 12) { m = 1; y++; }
        if (y >= MIN_YEAR && y <= MAX_YEAR) showMonth(y, m, false);
    }

    private void select(Calendar c, boolean click) {
        selected = c;
        grid.invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(c, click);
    }

    private static int daysIn(int y, int m) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private final class MonthGrid extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final GestureDetector detector;

        MonthGrid(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onDown(MotionEvent e) { return true; }

                @Override public boolean onSingleTapUp(MotionEvent e) {
                    int i = (int) (e.getY() / rowHeight) * 7 + (int) (e.getX() * 7 / getWidth()), d = i - firstColumn() + 1;
                    if (d >= 1 && d <= daysIn(year, month)) select(Calendar.of(year, month, d), true);
                    return true;
                }

                @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    if (Math.abs(vx) > Math.abs(vy)) page(vx < 0 ? 1 : -1);
                    return true;
                }
            });
        }

        int firstColumn() {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        }

        @Override public boolean onTouchEvent(MotionEvent e) { return detector.onTouchEvent(e); }

        @Override protected void onDraw(Canvas canvas) {
            float w = getWidth() / 7f, r = Math.min(w, rowHeight) * 0.4f;
            paint.setTextSize(dayTextSize);
            float baseline = -(paint.ascent() + paint.descent()) / 2;
            int first = firstColumn();
            for (int d = 1, n = daysIn(year, month); d <= n; d++) {
                int i = first + d - 1;
                float cx = (i % 7 + 0.5f) * w, cy = (i / 7 + 0.5f) * rowHeight;
                Calendar day = Calendar.of(year, month, d);
                boolean isSelected = day.equals(selected);
                if (isSelected) {
                    paint.setColor(selectedTheme);
                    canvas.drawCircle(cx, cy, r, paint);
                }
                paint.setColor(isSelected ? selectedText : day.equals(today) ? currentDayColor : textColor);
                canvas.drawText(String.valueOf(d), cx, cy + baseline, paint);
                Calendar scheme = schemes.get(day.toString());
                if (scheme != null) {
                    paint.setColor(isSelected ? selectedText : scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : schemeTheme);
                    canvas.drawCircle(cx, cy + r * 0.7f, dp(2.5f), paint);
                }
            }
        }
    }
}
