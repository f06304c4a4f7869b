/*
 * Runs a paged list screen on a DataRecycler. initialize sets up the layout manager, an optional
 * skeleton, the state view, and the refresh and load-more switches and listeners. The refresh,
 * load-more and retry listeners set mPage and then call the subclass's getData. The subclass
 * reports each result through updateData or requestError, which check mPage to decide between
 * page-one handling and appending. mRecycler is lateinit, so initialize must run before
 * setAdapter, updateData or requestError.
 */
package com.base.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.base.R
import com.base.adapter.RecyclerDataItr
import com.base.widget.DataRecycler
import com.base.widget.StateView
import com.blankj.utilcode.util.SnackbarUtils

/**
 * RecyclerView(SmartRefreshLayout 骨架屏) 磨板
 */
abstract class BaseListFragment : BaseFragment() {

    /**
     * updateData keeps load-more enabled only when a page returns exactly this many items: 15
     * items leave it on, and 14 turn it off.
     */
    protected var pageSize: Int = 15

    /**
     * Current page, starting at 1. Refresh resets it, load-more increments it, and a failed
     * load-more steps it back.
     */
    protected var mPage: Int = 1

    lateinit var mRecycler: DataRecycler

    override fun initialize() {

        mRecycler = getRecycler()
        mRecycler.layoutManager = getLayoutManager()

        val itemRes = getItemLayoutRes()
        // 0 is the default from getItemLayoutRes and means no skeleton is shown.
        if (itemRes != 0) {
            mRecycler.applySkeleton(itemRes).showSkeleton()
        }

        val stateView = getStateView()
        mRecycler.bindStateView(stateView)
        mRecycler.setRefreshEnable(isRefreshAble())
        mRecycler.setLoadMoreEnable(isPageLoading())

        mRecycler.setOnRefreshListener {
            mPage = 1
            getData()
        }

        mRecycler.setOnLoadMoreListener {
            // This is incremented before fetching, so getData sees the new page. requestError
            // undoes it on failure.
            mPage++
            getData()
        }

        stateView?.setRetryListener {
            // Retry keeps mPage unchanged, so the same page is requested again.
            mRecycler.showLoading()
            getData()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The first fetch happens here rather than in initialize.
        getData()
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        mRecycler.adapter = adapter
    }

    //骨架屏布局
    open fun getItemLayoutRes(): Int = 0

    //刷新
    open fun isRefreshAble(): Boolean = true

    //加载更多
    open fun isPageLoading(): Boolean = false

    abstract fun getRecycler(): DataRecycler

    abstract fun getStateView(): StateView?

    open fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(mContext)

    abstract fun getData()

    /**
     * Page 1 replaces the items, or shows the empty state and clears them on an empty list, then
     * ends the refresh. Later pages append and end the load-more. For example, 7 items on page 3
     * are appended, and load-more is then disabled because 7 is not 15.
     */
    fun <T> updateData(list: List<T>, mAdapter: RecyclerDataItr<in T>) {
        if (mPage == 1) {
            if (list.isEmpty()) {
                mRecycler.showEmpty()
                mAdapter.clear()
            } else {
                mAdapter.setDataList(list)
                mRecycler.showOriginal()
            }
            mRecycler.finishRefresh()
        } else {
            mAdapter.addDataList(list)
            mRecycler.finishLoadMore()
        }
        mRecycler.setLoadMoreEnable(list.size == pageSize)
    }

    /**
     * On page 1 the error state replaces the list. On a later page the existing items stay, a
     * snackbar warns, and mPage is decremented, so a failure on page 3 leaves mPage at 2 for the
     * next load-more.
     */
    fun requestError() {
        if (mPage == 1) {
            mRecycler.showError()
            mRecycler.finishRefresh()
        } else {
            SnackbarUtils.with(mRecycler)
                .setMessage(getString(R.string.load_more_fail))
                .showWarning()
            mRecycler.finishLoadMore()

            mPage--
        }
    }

}
