/*
 * Same data helpers as the multi adapter, but bound to the one row layout id handed to the library
 * at construction.
 */
package com.base.adapter

import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 列表适配器
 */
abstract class BaseRecyclerAdapter<T>(layoutId: Int, data: List<T>? = null) : BaseQuickAdapter<T, MyBaseViewHolder>(layoutId, data), RecyclerDataItr<T> {
    override fun setDataList(list: Collection<T>) {
        replaceData(list)
    }

    override fun addDataList(list: Collection<T>) {
        addData(list)
    }

    override fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    fun getString(@StringRes res: Int): String {
        return mContext.getString(res)
    }

    fun getString(@StringRes res: Int, vararg objects: Any): String {
        return mContext.getString(res, *objects)
    }

    fun getColor(@ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(mContext, colorRes)
    }

    /** 去掉头部布局后的数据position */
    fun getDataPosition(holder: MyBaseViewHolder): Int {
        // With 1 header, the row at adapterPosition 3 maps to data index 2. An unbound holder
        // reports -1, which gives a negative result.
        return holder.adapterPosition - headerLayoutCount
    }
}
