// Replacement for BaseRecyclerViewAdapterHelper 2.9's MultiItemEntity (not served here): only the members this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
