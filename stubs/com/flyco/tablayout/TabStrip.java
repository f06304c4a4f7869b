// Replacement for FlycoTabLayout's shared tab row (not served here): the part SlidingTabLayout and CommonTabLayout share.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedor.isport.coach.R;

/** A scrollable row of tabs (title, optional icons, a message dot) with an indicator under the current one. */
abstract class TabStrip extends HorizontalScrollView {
    final LinearLayout row;
    final Paint paint = new Paint();
    int current, scrollPos;
    float offset;
    private int[][] icons;
    private float tabWidth;
    private final boolean spaceEqual;
    private final int tabPadding, indicatorColor, indicatorHeight, indicatorWidth, selectColor, unselectColor, underlineColor, underlineHeight;
    private final float textSize;

    /**
     * Both tab layouts scroll sideways here. In the library, CommonTabLayout is a FrameLayout
     * whose tabs do not scroll, and only SlidingTabLayout is a HorizontalScrollView.
     */
    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        row = new LinearLayout(context);
        addView(row, -1, -1);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlycoTabLayout);
        indicatorColor = a.getColor(R.styleable.FlycoTabLayout_tl_indicator_color, 0xFFFFFFFF);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.FlycoTabLayout_tl_indicator_height, dp(2));
        indicatorWidth = a.getDimensionPixelSize(R.styleable.FlycoTabLayout_tl_indicator_width, -1);
        selectColor = a.getColor(R.styleable.FlycoTabLayout_tl_textSelectColor, 0xFFFFFFFF);
        unselectColor = a.getColor(R.styleable.FlycoTabLayout_tl_textUnselectColor, 0xAAFFFFFF);
        textSize = a.getDimension(R.styleable.FlycoTabLayout_tl_textsize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        spaceEqual = a.getBoolean(R.styleable.FlycoTabLayout_tl_tab_space_equal, false);
        tabWidth = a.getDimension(R.styleable.FlycoTabLayout_tl_tab_width, -1);
        tabPadding = a.getDimensionPixelSize(R.styleable.FlycoTabLayout_tl_tab_padding, dp(20));
        underlineColor = a.getColor(R.styleable.FlycoTabLayout_tl_underline_color, 0xFFFFFFFF);
        underlineHeight = a.getDimensionPixelSize(R.styleable.FlycoTabLayout_tl_underline_height, 0);
        a.recycle();
    }

    int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    abstract void onTabClick(int position);

    /** Rebuilds the tabs; icons holds {selected, unselected} resource ids per tab (0 = none), or is null. */
    void setTabs(String[] titles, int[][] icons) {
        this.icons = icons;
        row.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout inner = new LinearLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            inner.addView(title);
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(0xFFFD481F);
            dot.setBackground(red);
            dot.setVisibility(GONE);
            inner.addView(dot, dp(6), dp(6));
            tab.addView(inner, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            tab.setOnClickListener(v -> onTabClick(position));
            row.addView(tab);
        }
        layoutTabs();
        updateTabs();
    }

    private void layoutTabs() {
        for (int i = 0; i < row.getChildCount(); i++) {
            View tab = row.getChildAt(i);
            tab.setPadding(tabWidth > 0 || spaceEqual ? 0 : tabPadding, 0, tabWidth > 0 || spaceEqual ? 0 : tabPadding, 0);
            tab.setLayoutParams(tabWidth > 0 ? new LinearLayout.LayoutParams((int) tabWidth, -1)
                    : spaceEqual ? new LinearLayout.LayoutParams(0, -1, 1) : new LinearLayout.LayoutParams(-2, -1));
        }
    }

    void updateTabs() {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView t = title(i);
            t.setTextColor(i == current ? selectColor : unselectColor);
            int icon = icons == null ? 0 : icons[i][i == current ? 0 : 1];
            t.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        View tab = row.getChildAt(current);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    private TextView title(int i) { return (TextView) ((LinearLayout) ((FrameLayout) row.getChildAt(i)).getChildAt(0)).getChildAt(0); }

    private View dot(int i) { return ((LinearLayout) ((FrameLayout) row.getChildAt(i)).getChildAt(0)).getChildAt(1); }

    public int getCurrentTab() { return current; }

    /**
     * The indicator jumps straight to the new tab. The library's CommonTabLayout slides it there
     * by default, controlled by tl_indicator_anim_enable.
     */
    public void setCurrentTab(int position) {
        current = scrollPos = position;
        offset = 0;
        updateTabs();
    }

    /** Tab width in dp; each tab then has that width. */
    public void setTabWidth(float dp) {
        tabWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        layoutTabs();
    }

    public void setTabWidth(int dp) { setTabWidth((float) dp); }

    public void showDot(int position) {
        if (position < row.getChildCount()) dot(position).setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        if (position < row.getChildCount()) dot(position).setVisibility(GONE);
    }

    /** Moves the tab's dot by leftPadding dp to the right of the title and bottomPadding dp up. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position >= row.getChildCount()) return;
        View dot = dot(position);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
        lp.leftMargin = dp(leftPadding);
        dot.setLayoutParams(lp);
        dot.setTranslationY(-dp(bottomPadding));
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (underlineHeight > 0) {
            paint.setColor(underlineColor);
            canvas.drawRect(0, getHeight() - underlineHeight, row.getWidth(), getHeight(), paint);
        }
        View tab = row.getChildAt(scrollPos);
        if (tab == null || indicatorHeight <= 0) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = row.getChildAt(scrollPos + 1);
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        // The indicator is always a square-cornered bar, because the library's
        // tl_indicator_corner_radius and tl_indicator_margin_* attributes are not read here.
        paint.setColor(indicatorColor);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }
}
