// Replacement for BaseRecyclerViewAdapterHelper 2.9's BaseMultiItemQuickAdapter (not served here): only the members this app calls.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int getDefItemViewType(int index) {
        T item = getItem(index);
        return item != null ? item.getItemType() : -255;
    }

    @Override
    int getLayoutIdForType(int viewType) {
        // An unregistered type gives 0 here; the library's lookup returns -404 for it.
        return layouts.get(viewType);
    }
}
