/*
 * Base activity for a paged list. Pull-to-refresh and load-more gestures both go through loadData,
 * which resets or advances curPage and then asks the subclass for that page through getData. The
 * subclass answers with handData to add the rows, and with loadCompete to stop the refresh and
 * load-more animations. A refresh clears list before fetching. When hasTop is set, handData puts
 * topList ahead of the first page, and initialize skips the first load, so the subclass must start
 * it with updateDate.
 */
package com.base.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.constant.LOAD_MORE
import com.base.constant.UPDATE
import com.base.widget.StateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

abstract class BaseEasyListActivity<T> : BaseActivity() {

    override fun initialize() {
        // If recyclerView is null, none of the setup runs: no listeners, no adapter and no first
        // load.
        recyclerView?.let { recyclerView ->
            recycleRefreshView?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    loadType = LOAD_MORE
                    loadData()
                }

                override fun onRefresh(refreshlayout: RefreshLayout) {
                    loadType = UPDATE
                    loadData()
                }
            })
            recyclerView?.apply {
                layoutManager = LinearLayoutManager(this@BaseEasyListActivity)
                adapter = this@BaseEasyListActivity.getAdapter()
                // The automatic first load runs only when hasTop is false.
                if (!hasTop) loadData()
            }
        }
    }

    abstract val recyclerView: RecyclerView?
    abstract val recycleRefreshView: SmartRefreshLayout?
    abstract fun getAdapter(): RecyclerView.Adapter<*>?
    abstract val stateView: StateView?
    abstract val list: ArrayList<T>
    abstract val topList: ArrayList<T>
    abstract fun getData(curPage: Int, pageSize: String)


    /**
     * Set to true on every refresh; the subclass must set it to false to stop further load-more
     * requests.
     */
    var hasMore = false
    var hasTop = false
    var curPage = 1
    var pageSize = "10"
    var loadType = UPDATE

    private fun loadData() {
        when (loadType) {
            UPDATE -> {
                // The loading view shows only on a first load, so a refresh over existing rows
                // does not blank the screen.
                if (list.isEmpty()) stateView?.showLoading()
                list.clear()
                getAdapter()?.notifyDataSetChanged()
                hasMore = true
                recycleRefreshView?.setNoMoreData(false)
                curPage = 1
            }
            LOAD_MORE -> {
                if (hasMore) {
                    // For example, page 1 becomes page 2 before getData is called.
                    curPage++
                } else {
                    recycleRefreshView?.setNoMoreData(true)
                    recycleRefreshView?.finishLoadMore()
                    // No request is made; the footer is marked as finished so the spinner stops.
                    return
                }
            }
        }
        getData(curPage, pageSize)
    }

    fun handData(data: ArrayList<T>) {
        when (loadType) {
            UPDATE -> {
                if (data.isEmpty() && topList.isEmpty())
                    stateView?.showEmpty()
                else
                    stateView?.showContentView()
                // topList goes in before data, so on a refresh the top items come first.
                if (hasTop) list.addAll(topList)
            }
        }
        list.addAll(data)
        getAdapter()?.notifyDataSetChanged()
    }

    fun updateDate() {
        loadType = UPDATE
        loadData()
    }

    fun loadCompete(isError: Boolean = false) {
        recycleRefreshView?.finishLoadMore()
        recycleRefreshView?.finishRefresh()
        // This rolls back the page advanced in loadData. For example, a load-more that moved 2 to
        // 3 and failed returns curPage to 2. A failed refresh leaves it at 0, so the next
        // load-more asks for page 1.
        if (isError && curPage >= 1) {
            curPage -= 1
        }
    }
}
