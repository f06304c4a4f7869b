// Replacement for Android-PickerView 3.2's TimePickerView (not served here): only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/** Wheels for the fields chosen by setType (year, month, day, hour, minute, second), kept inside the range. */
public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final PickerFrame f;
    private final NumberPicker[] w = new NumberPicker[6];
    private final int[] min = new int[6];
    private final String[] labels;
    private final boolean centerLabel;
    private final Calendar cur = Calendar.getInstance(), start, end;

    TimePickerView(Builder b) {
        f = b.f;
        labels = b.labels;
        centerLabel = b.centerLabel;
        start = b.start;
        end = b.end;
        final OnTimeSelectListener l = b.listener;
        f.init(() -> { if (l != null) l.onTimeSelect(cur.getTime(), f.submitView); });
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) continue;
            final int field = FIELDS[i], idx = i;
            LinearLayout col = new LinearLayout(f.context);
            col.setGravity(android.view.Gravity.CENTER);
            f.wheels.addView(col, new LinearLayout.LayoutParams(0, -1, i == 0 ? 1.4f : 1));
            w[i] = f.wheel(col, (p, old, v) -> set(field, min[idx] + v));
            if (centerLabel && !labels[i].isEmpty()) col.addView(f.label(labels[i]));
        }
        cur.setTimeInMillis((b.date != null ? b.date : Calendar.getInstance()).getTimeInMillis());
        cur.set(Calendar.MILLISECOND, 0);
        clampAndRefresh();
    }

    private void set(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int day = cur.get(Calendar.DAY_OF_MONTH);
            cur.set(Calendar.DAY_OF_MONTH, 1);
            cur.set(field, value);
            cur.set(Calendar.DAY_OF_MONTH, Math.min(day, cur.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else cur.set(field, value);
        clampAndRefresh();
    }

    /** Keeps the date inside the range, then gives each wheel the values still allowed by the fields above it. */
    private void clampAndRefresh() {
        if (cur.before(start)) cur.setTimeInMillis(start.getTimeInMillis());
        if (cur.after(end)) cur.setTimeInMillis(end.getTimeInMillis());
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int lo = min[i] = atStart ? start.get(field) : cur.getActualMinimum(field);
            int max = Math.max(lo, atEnd ? end.get(field) : cur.getActualMaximum(field));
            if (w[i] != null) {
                int shift = field == Calendar.MONTH ? 1 : 0;
                String[] names = new String[max - lo + 1];
                for (int k = 0; k < names.length; k++) {
                    int v = lo + k + shift;
                    names[k] = (i == 0 ? String.valueOf(v) : v < 10 ? "0" + v : String.valueOf(v)) + (centerLabel ? "" : labels[i]);
                }
                PickerFrame.fill(w[i], names, cur.get(field) - lo);
            }
            atStart &= cur.get(field) == start.get(field);
            atEnd &= cur.get(field) == end.get(field);
        }
    }

    public void show() { f.show(); }

    public void dismiss() { f.dismiss(); }

    public static class Builder {
        final PickerFrame f;
        final OnTimeSelectListener listener;
        boolean[] type = {true, true, true, false, false, false};
        String[] labels = {"年", "月", "日", "时", "分", "秒"};
        boolean centerLabel = true;
        Calendar date, start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            f = new PickerFrame(context);
            this.listener = listener;
        }

        public Builder setType(boolean[] type) { this.type = type; return this; }
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }
        public Builder isCenterLabel(boolean b) { centerLabel = b; return this; }
        public Builder setDate(Calendar date) { this.date = date; return this; }
        public Builder setRangDate(Calendar startDate, Calendar endDate) { start = startDate; end = endDate; return this; }
        public Builder setTitleText(String s) { f.titleText = s; return this; }
        public Builder setSubmitText(String s) { f.submitText = s; return this; }
        public Builder setCancelText(String s) { f.cancelText = s; return this; }
        public Builder setTitleColor(int c) { f.titleColor = c; return this; }
        public Builder setTitleBgColor(int c) { f.titleBgColor = c; return this; }
        public Builder setSubmitColor(int c) { f.submitColor = c; return this; }
        public Builder setCancelColor(int c) { f.cancelColor = c; return this; }
        public Builder setTextColorCenter(int c) { f.textColorCenter = c; return this; }
        /**
         * Stored only: nothing in these stubs draws with this colour, unlike the library, which
         * paints the items off the centre line in it.
         */
        public Builder setTextColorOut(int c) { f.textColorOut = c; return this; }
        public Builder setDividerColor(int c) { f.dividerColor = c; return this; }
        public Builder setContentSize(int sp) { f.contentSize = sp; return this; }
        public Builder setDecorView(ViewGroup v) { f.decorView = v; return this; }

        public TimePickerView build() {
            if (start == null) { start = Calendar.getInstance(); start.set(1900, 0, 1, 0, 0, 0); }
            if (end == null) { end = Calendar.getInstance(); end.set(2100, 11, 31, 23, 59, 59); }
            return new TimePickerView(this);
        }
    }
}
