// Replacement for BaseRecyclerViewAdapterHelper 2.9's AbstractExpandableItem (not served here): only the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/** An item that BaseQuickAdapter.expand/collapse can open: its sub items are listed after it. */
public abstract class AbstractExpandableItem<T> {
    private boolean mExpandable = false;

    public boolean isExpanded() {
        return mExpandable;
    }

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    public abstract List<T> getSubItems();

    /** 0 for top-level items; sub items have greater levels. */
    public abstract int getLevel();
}
