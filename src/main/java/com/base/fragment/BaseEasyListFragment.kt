/*
 * Fragment base for a paged list. Refresh and load-more gestures, the retry button and several
 * public triggers all lead to loadData, which sets curPage and calls the subclass's getData. The
 * subclass reports back through handData, or insertData for rows added outside paging, and through
 * loadCompete when loading ends. Unlike the activity version, a refresh keeps the old rows on
 * screen and clears list only when the new page arrives in handData. Nearly every body catches any
 * Exception and only prints it, so a failure can leave state partly updated instead of crashing.
 */
package com.base.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.base.constant.Refresh
import com.base.constant.RefreshBoth
import com.base.constant.RefreshLoadMore
import com.base.constant.RefreshNone
import com.base.constant.LOAD_MORE
import com.base.constant.UPDATE
import com.base.widget.StateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

abstract class BaseEasyListFragment<T> : BaseFragment() {

    override fun initialize() {
        try {
            // All setup, including the first load, depends on a non-null refresh layout.
            recycleRefreshView?.let {
                // Both gestures start enabled; a subclass can narrow this later with changeMode.
                changeMode(RefreshBoth)
                it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(refreshlayout: RefreshLayout) {
                        loadType = LOAD_MORE
                        loadData()
                    }

                    override fun onRefresh(refreshlayout: RefreshLayout) {
                        loadType = UPDATE
                        loadData()
                    }
                })
                recyclerView?.layoutManager = LinearLayoutManager(mContext)
                recyclerView?.adapter = getAdapter()
                // This is an open hook, so a subclass can override it to delay or replace the
                // first load.
                initLoadData()

                stateView?.setEmptyText("暂无数据")
                // The retry button reloads from page one, without the pull-down animation.
                stateView?.setRetryListener {
                    loadOnePage()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun initLoadData() {
        try {
            loadData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 1：仅刷新，2：仅加载更多，3：刷新和加载更多，4：都关闭
     */
    fun changeMode(mode: Int) {
        // A mode value outside the four constants leaves the layout unchanged.
        when (mode) {
            RefreshNone -> {
                try {
                    recycleRefreshView?.setEnableRefresh(false)
                    recycleRefreshView?.setEnableLoadMore(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            RefreshLoadMore -> try {
                recycleRefreshView?.setEnableRefresh(false)
                recycleRefreshView?.setEnableLoadMore(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Refresh -> {
                try {
                    recycleRefreshView?.setEnableRefresh(true)
                    recycleRefreshView?.setEnableLoadMore(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            RefreshBoth -> try {
                recycleRefreshView?.setEnableRefresh(true)
                recycleRefreshView?.setEnableLoadMore(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    abstract val recyclerView: RecyclerView?
    abstract val recycleRefreshView: SmartRefreshLayout?
    abstract fun getAdapter(): RecyclerView.Adapter<*>?
    abstract val stateView: StateView?
    abstract val list: ArrayList<T>
    abstract fun getData(curPage: Int, pageSize: String)

    var hasMore = false
    var hasTop = false
    var curPage = 1
    var pageSize = "10"
    var loadType = UPDATE

    private fun loadData() {
        try {
            when (loadType) {
                UPDATE -> {
                    // list is not cleared here; handData clears it when the refreshed page
                    // arrives.
                    if (list.isEmpty()) stateView?.showLoading()
                    hasMore = true
                    curPage = 1
                }
                LOAD_MORE -> {
                    // hasMore stays true after each refresh until a subclass clears it.
                    if (hasMore) {
                        curPage++
                    } else {
                        recycleRefreshView?.setNoMoreData(true)
                        recycleRefreshView?.finishLoadMore()
                        // No request is made; the footer shows no more data and its animation
                        // stops.
                        return
                    }
                }
            }
            getData(curPage, pageSize)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null data is treated as an empty page, but it always shows the empty view, even if list
     * still holds rows.
     */
    open fun handData(data: ArrayList<T>? = null, position: Int = -1) {
        try {
            when (loadType) {
                UPDATE -> {
                    // Clearing here, after the response, is what keeps old rows visible while a
                    // refresh is in flight.
                    list.clear()
                    recycleRefreshView?.setNoMoreData(false)
                }
            }
            if (recycleRefreshView != null) {
                recycleRefreshView?.finishRefresh()
                // hasMore decides whether the footer ends in its no-more-data state or stays ready
                // for another load.
                if (!hasMore) {
                    recycleRefreshView?.finishLoadMoreWithNoMoreData()
                } else recycleRefreshView?.finishLoadMore()
                recycleRefreshView?.setNoMoreData(!hasMore)
            }

            if (data != null) {
                // On a refresh, list has just been cleared, so an empty page shows the empty view.
                if (data.isEmpty() && list.isEmpty())
                    stateView?.showEmpty()
                else
                    stateView?.showContentView()
            } else {
                stateView?.showEmpty()
            }
            var pos = position
            // -1 means append. For example, with 10 rows pos becomes 10. A position outside
            // 0..size makes addAll throw; the catch only prints it, so no rows are added after the
            // indicators have already been finished.
            if (pos == -1) {
                pos = list.size
            }

            if (data == null) list.addAll(pos, ArrayList<T>()) else list.addAll(pos, data)
            getAdapter()?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Adds rows without touching loadType, paging or the refresh layout. Only the inserted range
     * is redrawn: for example, 3 rows at position 5 give notifyItemRangeInserted(5, 3).
     */
    open fun insertData(data: ArrayList<T>, position: Int = -1) {
        try {
            if (data.isEmpty() && list.isEmpty())
                stateView?.showEmpty()
            else
                stateView?.showContentView()
            var pos = position
            if (pos == -1) {
                pos = list.size
            }
            list.addAll(pos, data)
            getAdapter()?.notifyItemRangeInserted(pos, data.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun loadCompete(isError: Boolean = false) {
        try {
            recycleRefreshView?.finishLoadMore()
            recycleRefreshView?.finishRefresh()
            // On the first page, completion switches the state view to error when isError is true,
            // and otherwise to empty.
            if (curPage == 1) {
                if (isError) stateView?.showError() else stateView?.showEmpty()
            }
            // This undoes the increment from loadData. For example, a failed load-more of page 3
            // sets curPage back to 2.
            if (isError && curPage >= 1) {
                curPage -= 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * autoRefresh plays the pull-down animation and fires the onRefresh listener, which runs
     * loadData with UPDATE.
     */
    fun autoLoadData() {
        try {
            loadType = UPDATE
            curPage = 1
            recycleRefreshView?.autoRefresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun setEmptyText(empty: String) {
        try {
            stateView?.let {
                stateView?.setEmptyText(empty)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Same as autoLoadData but without setting curPage, which loadData resets to 1 anyway.
     */
    fun loadByAction() {
        try {
            loadType = UPDATE
            recycleRefreshView?.autoRefresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reloads page one directly, with no pull-down animation; the loading view appears only if
     * list is empty.
     */
    fun loadOnePage() {
        try {
            loadType = UPDATE
            loadData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 列表为空时直接加载第一页，否则触发下拉刷新
     */
    fun loadWhenNoData() {
        try {
            // An empty list gets the loading view; a filled list keeps its rows and shows the
            // pull-down animation instead.
            if (list.isEmpty()) loadOnePage() else loadByAction()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
