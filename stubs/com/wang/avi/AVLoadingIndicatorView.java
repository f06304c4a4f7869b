// Replacement for AVLoadingIndicatorView's AVLoadingIndicatorView (not served here): only the members this app calls.
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.qualedor.isport.coach.R;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

/** A view that draws and animates an {@link Indicator} while it is visible and attached. */
public class AVLoadingIndicatorView extends View {
    private Indicator indicator;
    private int color = 0xFFFFFFFF;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);
        color = a.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, color);
        String name = a.getString(R.styleable.AVLoadingIndicatorView_indicatorName);
        a.recycle();
        // With no indicatorName attribute this stub falls back to BallSpinFadeLoaderIndicator,
        // while the AVLoadingIndicatorView library defaults to BallPulseIndicator.
        if (name != null) setIndicator(name);
        else setIndicator(new BallSpinFadeLoaderIndicator());
    }

    /** A class name, either fully qualified or simple (looked up in com.wang.avi.indicators). */
    public void setIndicator(String indicatorName) {
        String name = indicatorName.contains(".") ? indicatorName : "com.wang.avi.indicators." + indicatorName;
        try {
            setIndicator((Indicator) Class.forName(name).newInstance());
        } catch (Exception e) {
            Log.e("AVLoadingIndicatorView", "No indicator " + indicatorName, e);
        }
    }

    public void setIndicator(Indicator d) {
        if (indicator != null) {
            indicator.setCallback(null);
            indicator.stop();
        }
        indicator = d;
        indicator.setColor(color);
        indicator.setCallback(this);
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        updateAnimation();
        invalidate();
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicatorColor(int color) {
        this.color = color;
        if (indicator != null) indicator.setColor(color);
    }

    /**
     * The view becomes visible at once, whereas the library's show waits a short delay first and
     * keeps the view up for a minimum time.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * No fade here: the library's smoothToShow plays a fade-in animation as it shows the view.
     */
    public void smoothToShow() {
        show();
    }

    /**
     * No fade here: the library's smoothToHide plays a fade-out animation before hiding the view.
     */
    public void smoothToHide() {
        hide();
    }

    private void updateAnimation() {
        if (indicator == null) return;
        if (isAttachedToWindow() && getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) indicator.start();
        else indicator.stop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicator != null) indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) indicator.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateAnimation();
    }
}
