// Replacement for WheelPicker (AigeStudio)'s WheelPicker (not served here): only the members this app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.qualedor.isport.coach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A wheel over the String forms of its data; scrolling reports offset, state and the newly selected position. */
public class WheelPicker extends NumberPicker {
    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);
        void onWheelSelected(int position);
        void onWheelScrollStateChanged(int state);
    }

    private List data = new ArrayList();
    private final boolean cyclic;
    private OnWheelChangeListener listener;
    private int scrolled;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        cyclic = a.getBoolean(R.styleable.WheelPicker_wheel_cyclic, false);
        // Before API 29 the text colour and size attributes are dropped, since NumberPicker only
        // has these setters from then on. The library's wheel applies them on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            if (a.hasValue(R.styleable.WheelPicker_wheel_item_text_color)) setTextColor(a.getColor(R.styleable.WheelPicker_wheel_item_text_color, 0));
            if (a.hasValue(R.styleable.WheelPicker_wheel_item_text_size)) setTextSize(a.getDimension(R.styleable.WheelPicker_wheel_item_text_size, 0));
        }
        int items = a.getResourceId(R.styleable.WheelPicker_wheel_data, 0);
        int position = a.getInt(R.styleable.WheelPicker_wheel_selected_item_position, 0);
        a.recycle();
        setData(items != 0 ? Arrays.asList(getResources().getStringArray(items)) : new ArrayList());
        setSelectedItemPosition(position);
        // This fires at each step the value passes, even mid-fling. The library reports
        // onWheelSelected once, when the wheel comes to rest.
        setOnValueChangedListener((p, old, now) -> { if (listener != null) listener.onWheelSelected(now); });
        setOnScrollListener((p, state) -> {
            if (state == OnScrollListener.SCROLL_STATE_IDLE) scrolled = 0;
            if (listener != null) listener.onWheelScrollStateChanged(state);
        });
    }

    public List getData() { return data; }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        String[] names = new String[Math.max(1, this.data.size())];
        names[0] = "";
        for (int i = 0; i < this.data.size(); i++) names[i] = String.valueOf(this.data.get(i));
        int keep = getValue();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(names.length - 1);
        setDisplayedValues(names);
        setValue(Math.min(keep, names.length - 1));
        setWrapSelectorWheel(cyclic);
    }

    public int getSelectedItemPosition() { return getValue(); }

    public void setSelectedItemPosition(int position) { setValue(position); }

    public void setOnWheelChangeListener(OnWheelChangeListener l) { listener = l; }

    @Override public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
        scrolled += y;
        if (listener != null && y != 0) listener.onWheelScrolled(scrolled);
    }
}
