// Replacement for FlycoRoundView's RoundViewDelegate (not served here): only the members this app calls.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.qualedor.isport.coach.R;

/** Builds the rounded background (normal / pressed) of a Round* view from the rv_* attributes and its setters. */
public class RoundViewDelegate {
    private final View view;
    private int backgroundColor, backgroundPressColor, strokeColor, strokePressColor, textPressColor, strokeWidth, cornerRadius;
    private int cornerTL, cornerTR, cornerBL, cornerBR;
    private final boolean radiusHalfHeight, widthHeightEqual;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = a.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
        backgroundPressColor = a.getColor(R.styleable.RoundView_rv_backgroundPressColor, Integer.MAX_VALUE);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        strokeColor = a.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        strokePressColor = a.getColor(R.styleable.RoundView_rv_strokePressColor, Integer.MAX_VALUE);
        textPressColor = a.getColor(R.styleable.RoundView_rv_textPressColor, Integer.MAX_VALUE);
        radiusHalfHeight = a.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
        widthHeightEqual = a.getBoolean(R.styleable.RoundView_rv_isWidthHeightEqual, false);
        cornerTL = a.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_TL, 0);
        cornerTR = a.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_TR, 0);
        cornerBL = a.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_BL, 0);
        cornerBR = a.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_BR, 0);
        a.recycle();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    boolean isWidthHeightEqual() {
        return widthHeightEqual;
    }

    /** Called by the Round* views on layout: a half-height radius follows the view's height. */
    void onLayout() {
        if (radiusHalfHeight) cornerRadius = view.getHeight() / 2;
        setBgSelector();
    }

    private GradientDrawable shape(int color, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        if (cornerTL > 0 || cornerTR > 0 || cornerBL > 0 || cornerBR > 0)
            d.setCornerRadii(new float[]{cornerTL, cornerTL, cornerTR, cornerTR, cornerBR, cornerBR, cornerBL, cornerBL});
        else
            d.setCornerRadius(cornerRadius);
        d.setStroke(strokeWidth, stroke);
        return d;
    }

    /**
     * The background is always a pressed-state list. The library, when rv_isRippleEnable is on
     * (its default) and the API level is 21 or higher, sets a RippleDrawable over the normal shape
     * instead.
     */
    void setBgSelector() {
        StateListDrawable bg = new StateListDrawable();
        if (backgroundPressColor != Integer.MAX_VALUE || strokePressColor != Integer.MAX_VALUE) {
            bg.addState(new int[]{android.R.attr.state_pressed}, shape(
                    backgroundPressColor == Integer.MAX_VALUE ? backgroundColor : backgroundPressColor,
                    strokePressColor == Integer.MAX_VALUE ? strokeColor : strokePressColor));
        }
        bg.addState(new int[]{}, shape(backgroundColor, strokeColor));
        view.setBackground(bg);
        if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
            int normal = ((TextView) view).getTextColors().getDefaultColor();
            ((TextView) view).setTextColor(new android.content.res.ColorStateList(
                    new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{textPressColor, normal}));
        }
    }
}
