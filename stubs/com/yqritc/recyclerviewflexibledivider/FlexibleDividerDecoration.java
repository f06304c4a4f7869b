// Replacement for RecyclerView-FlexibleDivider 1.4's FlexibleDividerDecoration (not served here): only the members this app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws a divider of one colour and size after each item (not after the last unless showLastDivider). */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final Paint mPaint = new Paint();
    protected final int mSize;
    private final boolean mShowLastDivider;
    private final VisibilityProvider mVisibilityProvider;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        mPaint.setColor(builder.color);
        mSize = builder.size;
        mShowLastDivider = builder.showLastDivider;
        mVisibilityProvider = builder.visibilityProvider;
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) return false;
        if (!mShowLastDivider && position >= parent.getAdapter().getItemCount() - 1) return false;
        return mVisibilityProvider == null || !mVisibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent.getChildAdapterPosition(view), parent)) setOffset(outRect);
        else outRect.set(0, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), parent)) continue;
            dividerBounds(child, parent, bounds);
            c.drawRect(bounds, mPaint);
        }
    }

    protected abstract void setOffset(Rect outRect);

    protected abstract void dividerBounds(View child, RecyclerView parent, Rect bounds);

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Context mContext;
        /**
         * With no colour given, this stub fills a plain 0xffdddddd rectangle, whereas the library
         * draws the theme's android:listDivider drawable when no colour or drawable is set.
         */
        int color = 0xffdddddd, size = 2;
        boolean showLastDivider;
        VisibilityProvider visibilityProvider;

        public Builder(Context context) {
            mContext = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(mContext, colorId));
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            return size(mContext.getResources().getDimensionPixelSize(sizeId));
        }

        public T showLastDivider() {
            showLastDivider = true;
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return (T) this;
        }
    }
}
