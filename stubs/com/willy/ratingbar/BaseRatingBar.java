// Replacement for SimpleRatingBar (willy)'s BaseRatingBar (not served here): only the members this app calls.
package com.willy.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedor.isport.coach.R;

/**
 * A row of srb_numStars stars; each shows srb_drawableEmpty with srb_drawableFilled clipped to its filled part.
 * Unless srb_isIndicator, touching it sets the rating in steps of srb_stepSize.
 */
public class BaseRatingBar extends LinearLayout {
    private final int numStars, starWidth, starHeight, starPadding;
    private final float stepSize;
    private final boolean indicator, clickable, scrollable;
    private final Drawable emptyDrawable, filledDrawable;
    private float rating;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseRatingBar);
        int defSize = (int) (24 * getResources().getDisplayMetrics().density);
        numStars = Math.max(1, a.getInt(R.styleable.BaseRatingBar_srb_numStars, 5));
        stepSize = a.getFloat(R.styleable.BaseRatingBar_srb_stepSize, 1f);
        starWidth = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starWidth, defSize);
        starHeight = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starHeight, defSize);
        starPadding = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starPadding, 0);
        indicator = a.getBoolean(R.styleable.BaseRatingBar_srb_isIndicator, false);
        clickable = a.getBoolean(R.styleable.BaseRatingBar_srb_clickable, true);
        scrollable = a.getBoolean(R.styleable.BaseRatingBar_srb_scrollable, true);
        Drawable empty = a.getDrawable(R.styleable.BaseRatingBar_srb_drawableEmpty);
        Drawable filled = a.getDrawable(R.styleable.BaseRatingBar_srb_drawableFilled);
        float initial = a.getFloat(R.styleable.BaseRatingBar_srb_rating, 0f);
        a.recycle();
        // Without srb_drawableEmpty or srb_drawableFilled, this stub draws its own grey and amber
        // path stars, while the library falls back to its bundled star drawables.
        emptyDrawable = empty != null ? empty : star(0xffdddddd);
        filledDrawable = filled != null ? filled : star(0xffffb400);
        for (int i = 0; i < numStars; i++) {
            FrameLayout cell = new FrameLayout(context);
            cell.setPadding(starPadding, starPadding, starPadding, starPadding);
            ImageView back = new ImageView(context), front = new ImageView(context);
            back.setImageDrawable(emptyDrawable.getConstantState() != null ? emptyDrawable.getConstantState().newDrawable().mutate() : emptyDrawable);
            Drawable f = filledDrawable.getConstantState() != null ? filledDrawable.getConstantState().newDrawable().mutate() : filledDrawable;
            front.setImageDrawable(new ClipDrawable(f, Gravity.START, ClipDrawable.HORIZONTAL));
            cell.addView(back, new FrameLayout.LayoutParams(starWidth, starHeight));
            cell.addView(front, new FrameLayout.LayoutParams(starWidth, starHeight));
            addView(cell);
        }
        setRating(initial);
    }

    private static Drawable star(int color) {
        Path p = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? 50 : 20;
            float x = (float) (50 + r * Math.cos(angle)), y = (float) (52 + r * Math.sin(angle));
            if (i == 0) p.moveTo(x, y);
            else p.lineTo(x, y);
        }
        p.close();
        ShapeDrawable d = new ShapeDrawable(new PathShape(p, 100, 100));
        d.getPaint().setColor(color);
        return d;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        // The stub notifies no listener here, unlike the library's BaseRatingBar, which reports
        // rating changes through its OnRatingChangeListener.
        this.rating = Math.max(0, Math.min(numStars, rating));
        for (int i = 0; i < numStars; i++) {
            float part = Math.max(0, Math.min(1, this.rating - i));
            ImageView front = (ImageView) ((FrameLayout) getChildAt(i)).getChildAt(1);
            front.getDrawable().setLevel((int) (part * 10000));
            onStarFilled(getChildAt(i), part);
        }
    }

    /** Called for each star after setRating; part is how much of it is filled (0..1). */
    void onStarFilled(android.view.View star, float part) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) return true;
        if ((action == MotionEvent.ACTION_MOVE && scrollable) || (action == MotionEvent.ACTION_UP && clickable)) {
            float cellWidth = getWidth() / (float) numStars;
            float raw = event.getX() / cellWidth;
            float step = stepSize > 0 ? stepSize : 1f;
            setRating((float) Math.ceil(raw / step) * step);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
