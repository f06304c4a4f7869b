// Replacement for RotateLoading's RotateLoading (not served here): only the members this app calls.
package com.victor.loading.rotate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qualedor.isport.coach.R;

/** Two opposite arcs (with a shadow copy) rotating while started; nothing is drawn when stopped. */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF(), shadow = new RectF();
    private int color = 0xFFFFFFFF, shadowPosition, speed = 10;
    private float width, angle, sweep = 10f, sweepStep = 1f;
    private boolean started;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateLoading);
        color = a.getColor(R.styleable.RotateLoading_loading_color, color);
        width = a.getDimension(R.styleable.RotateLoading_loading_width, 6 * density);
        shadowPosition = a.getInt(R.styleable.RotateLoading_shadow_position, 2);
        speed = a.getInt(R.styleable.RotateLoading_loading_speed, speed);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
    }

    public void setLoadingColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getLoadingColor() {
        return color;
    }

    /**
     * Drawing starts at once, with no scale-up animation, while the RotateLoading library plays
     * one on start.
     */
    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Drawing stops at once, while the RotateLoading library shrinks the view with an animation
     * before it stops.
     */
    public void stop() {
        started = false;
        invalidate();
    }

    public boolean isStart() {
        return started;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = width * 1.5f;
        arc.set(inset, inset, w - inset, h - inset);
        shadow.set(arc);
        shadow.offset(shadowPosition, shadowPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) return;
        paint.setColor(0x33000000);
        canvas.drawArc(shadow, angle, sweep, false, paint);
        canvas.drawArc(shadow, angle + 180, sweep, false, paint);
        paint.setColor(color);
        canvas.drawArc(arc, angle, sweep, false, paint);
        canvas.drawArc(arc, angle + 180, sweep, false, paint);
        angle = (angle + speed) % 360;
        sweep += sweepStep * speed / 2f;
        if (sweep >= 160 || sweep <= 10) sweepStep = -sweepStep;
        postInvalidateOnAnimation();
    }
}
