// Replacement for RecyclerView-FlexibleDivider 1.4's VerticalDividerItemDecoration (not served here): only the members this app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A vertical line to the right of each item of a horizontal list. */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {
    private VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setOffset(Rect outRect) {
        outRect.set(0, 0, mSize, 0);
    }

    @Override
    protected void dividerBounds(View child, RecyclerView parent, Rect bounds) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getRight() + lp.rightMargin + (int) child.getTranslationX();
        bounds.set(left, child.getTop() + (int) child.getTranslationY(), left + mSize, child.getBottom() + (int) child.getTranslationY());
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
