// Replacement for SuperTextView (CoorChice)'s SuperTextView (not served here): only the members this app calls.
package com.coorchice.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qualedor.isport.coach.R;

/**
 * A TextView drawn on a rounded rectangle: solid fill (stv_solid / stv_pressBgColor while pressed), stroke,
 * corner radius on all corners or only on those enabled, and an optional state drawable.
 */
public class SuperTextView extends TextView {
    private static final int MODE_CENTER = 0, MODE_FILL = 1, MODE_LEFT = 2, MODE_TOP = 3, MODE_RIGHT = 4, MODE_BOTTOM = 5;
    private float corner, strokeWidth;
    private boolean leftTop, rightTop, leftBottom, rightBottom, showState;
    private int solid, strokeColor, pressBgColor, pressTextColor, normalTextColor, stateMode;
    private float stateWidth, stateHeight;
    private Drawable stateDrawable;
    private boolean pressedLook;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        corner = a.getDimension(R.styleable.SuperTextView_stv_corner, 0);
        leftTop = a.getBoolean(R.styleable.SuperTextView_stv_left_top_corner, false);
        rightTop = a.getBoolean(R.styleable.SuperTextView_stv_right_top_corner, false);
        leftBottom = a.getBoolean(R.styleable.SuperTextView_stv_left_bottom_corner, false);
        rightBottom = a.getBoolean(R.styleable.SuperTextView_stv_right_bottom_corner, false);
        solid = a.getColor(R.styleable.SuperTextView_stv_solid, 0);
        strokeWidth = a.getDimension(R.styleable.SuperTextView_stv_stroke_width, 0);
        strokeColor = a.getColor(R.styleable.SuperTextView_stv_stroke_color, 0);
        pressBgColor = a.getColor(R.styleable.SuperTextView_stv_pressBgColor, 0);
        pressTextColor = a.getColor(R.styleable.SuperTextView_stv_pressTextColor, 0);
        stateDrawable = a.getDrawable(R.styleable.SuperTextView_stv_state_drawable);
        showState = a.getBoolean(R.styleable.SuperTextView_stv_isShowState, false);
        stateMode = a.getInt(R.styleable.SuperTextView_stv_state_drawable_mode, MODE_CENTER);
        stateWidth = a.getDimension(R.styleable.SuperTextView_stv_state_drawable_width, 0);
        stateHeight = a.getDimension(R.styleable.SuperTextView_stv_state_drawable_height, 0);
        a.recycle();
    }

    public SuperTextView setCorner(float corner) {
        this.corner = corner;
        invalidate();
        return this;
    }

    public SuperTextView setLeftBottomCornerEnable(boolean enable) {
        leftBottom = enable;
        invalidate();
        return this;
    }

    public SuperTextView setSolid(int color) {
        solid = color;
        invalidate();
        return this;
    }

    public SuperTextView setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
        return this;
    }

    public SuperTextView setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
        return this;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        if (pressed == pressedLook) return;
        pressedLook = pressed;
        if (pressTextColor != 0) {
            if (pressed) {
                normalTextColor = getCurrentTextColor();
                setTextColor(pressTextColor);
            } else {
                setTextColor(normalTextColor);
            }
        }
        if (pressBgColor != 0) invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        boolean all = !leftTop && !rightTop && !leftBottom && !rightBottom;
        float r = Math.min(corner, Math.min(rect.width(), rect.height()) / 2);
        float lt = all || leftTop ? r : 0, rt = all || rightTop ? r : 0, rb = all || rightBottom ? r : 0, lb = all || leftBottom ? r : 0;
        path.reset();
        path.addRoundRect(rect, new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        int fill = pressedLook && pressBgColor != 0 ? pressBgColor : solid;
        if (fill != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill);
            canvas.drawPath(path, paint);
        }
        if (strokeWidth > 0 && strokeColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawPath(path, paint);
        }
        if (showState && stateDrawable != null) drawState(canvas);
        super.onDraw(canvas);
    }

    private void drawState(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int dw = (int) (stateWidth > 0 ? stateWidth : stateDrawable.getIntrinsicWidth());
        int dh = (int) (stateHeight > 0 ? stateHeight : stateDrawable.getIntrinsicHeight());
        if (dw <= 0) dw = h;
        if (dh <= 0) dh = h;
        int left = (w - dw) / 2, top = (h - dh) / 2;
        switch (stateMode) {
            case MODE_FILL: stateDrawable.setBounds(0, 0, w, h); stateDrawable.draw(canvas); return;
            case MODE_LEFT: left = getPaddingLeft(); break;
            case MODE_RIGHT: left = w - getPaddingRight() - dw; break;
            case MODE_TOP: top = getPaddingTop(); break;
            case MODE_BOTTOM: top = h - getPaddingBottom() - dh; break;
            // Modes above 5, which the library uses for corner placements, land here and are drawn
            // centered.
            default: break;
        }
        stateDrawable.setBounds(left, top, left + dw, top + dh);
        stateDrawable.draw(canvas);
    }
}
