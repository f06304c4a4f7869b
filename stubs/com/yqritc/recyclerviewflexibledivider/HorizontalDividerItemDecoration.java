// Replacement for RecyclerView-FlexibleDivider 1.4's HorizontalDividerItemDecoration (not served here): only the members this app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A horizontal line below each item of a vertical list, inset by the margin at both ends. */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    private final int mMargin;

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        mMargin = builder.margin;
    }

    @Override
    protected void setOffset(Rect outRect) {
        outRect.set(0, 0, 0, mSize);
    }

    @Override
    protected void dividerBounds(View child, RecyclerView parent, Rect bounds) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + lp.bottomMargin + (int) child.getTranslationY();
        bounds.set(child.getLeft() + (int) child.getTranslationX() + mMargin, top,
                child.getRight() + (int) child.getTranslationX() - mMargin, top + mSize);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        int margin;

        public Builder(Context context) {
            super(context);
        }

        public Builder marginResId(int marginId) {
            margin = mContext.getResources().getDimensionPixelSize(marginId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
