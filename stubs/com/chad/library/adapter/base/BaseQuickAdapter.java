// Replacement for BaseRecyclerViewAdapterHelper 2.9's BaseQuickAdapter (not served here): only the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private FrameLayout mEmptyLayout;
    private MultiTypeDelegate<T> mMultiTypeDelegate;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RecyclerView mRecyclerView;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** This replacement has no header views. */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            List<T> copy = new ArrayList<>(data);
            mData.clear();
            mData.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        addData(mData.size(), newData);
    }

    public void addData(int position, Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(position, newData);
        if (wasEmpty) notifyDataSetChanged();
        else notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
            notifyItemRangeChanged(position + getHeaderLayoutCount(), mData.size() - position);
        }
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        if (lp != null) mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(lp.width, lp.height));
        if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        if (mData.isEmpty()) notifyDataSetChanged();
    }

    /** The frame holding the view passed to setEmptyView. */
    public View getEmptyView() {
        return mEmptyLayout;
    }

    private boolean showsEmptyView() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return mMultiTypeDelegate;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Binding again just replaces the view here, where the library throws when the adapter is
        // already bound.
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    /** Expands the expandable item at adapter position {@code position}: its sub items follow it. */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        int index = position - getHeaderLayoutCount();
        T item = getItem(index);
        if (!(item instanceof AbstractExpandableItem) || ((AbstractExpandableItem<?>) item).isExpanded()) return 0;
        AbstractExpandableItem<?> parent = (AbstractExpandableItem<?>) item;
        parent.setExpanded(true);
        List<?> subs = parent.getSubItems();
        int count = subs == null ? 0 : subs.size();
        // Only the direct sub items are inserted and counted, unlike the library, which also
        // inserts the sub items of any sub item still marked expanded.
        if (count > 0) mData.addAll(index + 1, (Collection<? extends T>) subs);
        notifyItemChanged(position);
        if (count > 0) notifyItemRangeInserted(position + 1, count);
        return count;
    }

    /** Collapses the expandable item at adapter position {@code position}, removing the sub items listed after it. */
    public int collapse(int position) {
        int index = position - getHeaderLayoutCount();
        T item = getItem(index);
        if (!(item instanceof AbstractExpandableItem)) return 0;
        AbstractExpandableItem<?> parent = (AbstractExpandableItem<?>) item;
        int removed = parent.isExpanded() ? removeSubItems(parent, index) : 0;
        parent.setExpanded(false);
        notifyItemChanged(position);
        if (removed > 0) notifyItemRangeRemoved(position + 1, removed);
        return removed;
    }

    private int removeSubItems(AbstractExpandableItem<?> parent, int index) {
        List<?> subs = parent.getSubItems();
        int removed = 0;
        if (subs == null) return 0;
        for (Object sub : subs) {
            // A sub item is removed only when it sits right after the parent, where the library
            // finds each sub item anywhere in the data.
            if (index + 1 >= mData.size() || !Objects.equals(sub, mData.get(index + 1))) continue;
            if (sub instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) sub).isExpanded()) {
                // Nested sub items are marked collapsed here, where the library leaves them
                // expanded so they reopen with their parent.
                removed += removeSubItems((AbstractExpandableItem<?>) sub, index + 1);
                ((AbstractExpandableItem<?>) sub).setExpanded(false);
            }
            mData.remove(index + 1);
            removed++;
        }
        return removed;
    }

    /** Data index of the expandable item that {@code item} is listed under, or -1. */
    public int getParentPosition(T item) {
        int position = mData.indexOf(item);
        if (position == -1) return -1;
        int level = item instanceof AbstractExpandableItem ? ((AbstractExpandableItem<?>) item).getLevel() : Integer.MAX_VALUE;
        if (level == 0) return position;
        for (int i = position; i >= 0; i--) {
            T temp = mData.get(i);
            if (temp instanceof AbstractExpandableItem) {
                int tempLevel = ((AbstractExpandableItem<?>) temp).getLevel();
                if (tempLevel >= 0 && tempLevel < level) return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return showsEmptyView() ? 1 : getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) return EMPTY_VIEW;
        return getDefItemViewType(position - getHeaderLayoutCount());
    }

    int getDefItemViewType(int index) {
        return mMultiTypeDelegate != null ? mMultiTypeDelegate.getDefItemViewType(mData, index) : 0;
    }

    int getLayoutIdForType(int viewType) {
        return mMultiTypeDelegate != null ? mMultiTypeDelegate.getLayoutId(viewType) : mLayoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        if (viewType == EMPTY_VIEW) {
            if (mEmptyLayout.getParent() instanceof ViewGroup) ((ViewGroup) mEmptyLayout.getParent()).removeView(mEmptyLayout);
            holder = createBaseViewHolder(mEmptyLayout);
        } else {
            View view = LayoutInflater.from(mContext).inflate(getLayoutIdForType(viewType), parent, false);
            holder = createBaseViewHolder(view);
            final K h = holder;
            // Every item view gets this listener, which looks up the item click listener at click
            // time and uses the adapter position; the library installs one only if a listener is
            // already set when the holder is created, and uses the layout position.
            view.setOnClickListener(v -> {
                int position = h.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION)
                    mOnItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
            });
        }
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) return;
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    /** Builds the holder class K named in the subclass's type arguments (e.g. MyBaseViewHolder) through its (View) constructor. */
    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass(getClass());
        try {
            if (holderClass != null && holderClass != BaseViewHolder.class) {
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    Constructor<?> c = holderClass.getDeclaredConstructor(getClass(), View.class);
                    c.setAccessible(true);
                    return (K) c.newInstance(this, view);
                }
                Constructor<?> c = holderClass.getDeclaredConstructor(View.class);
                c.setAccessible(true);
                return (K) c.newInstance(view);
            }
        } catch (ReflectiveOperationException e) {
            // A failing holder constructor throws here, where the library prints the failure and
            // falls back to a plain BaseViewHolder.
            throw new IllegalStateException("Cannot create " + holderClass, e);
        }
        return (K) new BaseViewHolder(view);
    }

    private static Class<?> findHolderClass(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) return (Class<?>) raw;
            }
        }
        return null;
    }
}
