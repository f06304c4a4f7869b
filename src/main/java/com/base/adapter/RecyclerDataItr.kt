/*
 * Contract for an adapter whose item list can be cleared, appended to, or replaced.
 */
package com.base.adapter

interface RecyclerDataItr<T> {

    fun clear()

    fun addDataList(list: Collection<T>)

    fun setDataList(list: Collection<T>)

}
