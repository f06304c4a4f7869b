/*
 * Runs a paged list screen on a plain RecyclerView and a BaseRecyclerAdapter, with an optional
 * SmartRefreshLayout and a StateView set as the adapter's empty view. When a skeleton layout is
 * given, initialize holds the adapter back and showOriginal attaches it once the first result or
 * error arrives. The refresh, load-more and retry listeners set mPage and call getData. The
 * subclass reports back through updateData or requestError. The first fetch happens in
 * onLazyInitView.
 */
package com.base.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.base.R
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.RecyclerDataItr
import com.base.widget.StateView
import com.blankj.utilcode.util.SnackbarUtils
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * RecyclerView(SmartRefreshLayout 骨架屏) 磨板
 */
abstract class BaseRecyclerFragment : BaseFragment() {

    /**
     * Created only by showSkeleton. While it is null, showOriginal does nothing and retry shows
     * the state view's loading instead of the skeleton.
     */
    private var skeleton: Skeleton? = null
    lateinit var mRecycler: RecyclerView
    protected var mPage: Int = 1
    protected var mStateView: StateView? = null

    private var mAdapter: BaseRecyclerAdapter<*>? = null
    private var mRefreshLayout: SmartRefreshLayout? = null

    override fun initialize() {

        mRecycler = getRecycler()
        mRecycler.layoutManager = getLayoutManager()

        mAdapter = getRecyclerAdapter()

        val itemRes = getItemLayoutRes()
        if (itemRes != 0) {
            // The adapter is not attached in this branch; showOriginal attaches it later.
            showSkeleton()
        } else {
            mRecycler.adapter = mAdapter
        }

        //数据异常 布局
        val emptyView = StateView(mContext).apply {
            setRetryListener {
                getData()
            }
        }
        mAdapter?.emptyView = emptyView
        // The state view starts in loading until updateData or requestError changes it.
        emptyView.showLoading()

        mStateView = emptyView

        val refreshLayout = getRefreshLayout()
        refreshLayout?.apply {
            setEnableRefresh(isRefreshAble())
            setEnableLoadMore(isPageLoading())

            setOnRefreshListener {
                mPage = 1
                getData()
            }
            setOnLoadMoreListener {
                mPage++
                getData()
            }
        }
        // This may be null, so every later refresh-layout call goes through a safe call.
        mRefreshLayout = refreshLayout

        mStateView?.setRetryListener {
            //重试
            if (skeleton != null) {
                showSkeleton()
            } else {
                mStateView?.showLoading()
            }

            getData()
        }

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getData()
    }

    protected fun showSkeleton() {
        if (skeleton == null) {
            // Built only on the first call and reused on later retries.
            skeleton = SkeletonLayoutUtils.applySkeleton(
                mRecycler, getItemLayoutRes(), 4,
                getColorInt(SkeletonLayout.DEFAULT_MASK_COLOR), 25F, true,
                getColorInt(SkeletonLayout.DEFAULT_SHIMMER_COLOR), 1000L
            )
        }
        skeleton?.showSkeleton()
    }

    protected fun showOriginal() {
        skeleton?.let {
            it.showOriginal()
            // Attaching here applies only when a skeleton exists; otherwise initialize already
            // attached the adapter.
            mRecycler.adapter = mAdapter
        }
    }

    abstract fun getData()

    //骨架屏布局
    protected open fun getItemLayoutRes(): Int = 0

    //刷新
    open fun isRefreshAble(): Boolean = true

    //加载更多
    open fun isPageLoading(): Boolean = false

    abstract fun getRecycler(): RecyclerView

    abstract fun getRecyclerAdapter(): BaseRecyclerAdapter<*>?

    abstract fun getRefreshLayout(): SmartRefreshLayout?

    open fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(mContext)

    protected var pageSize: Int = 15

    fun <T> updateData(list: List<T>, mAdapter: RecyclerDataItr<in T>) {
        if (mPage == 1) {
            // On page 1 the state view is always set to empty and the skeleton is removed, then
            // the items are replaced or cleared.
            mStateView?.showEmpty()
            showOriginal()
            if (list.isEmpty()) {
                mAdapter.clear()
            } else {
                mAdapter.setDataList(list)
            }
            mRefreshLayout?.finishRefresh()
        } else {
            mAdapter.addDataList(list)
            mRefreshLayout?.finishLoadMore()
        }
        // Load-more stays enabled only when a page fills pageSize, for example 15 of 15.
        mRefreshLayout?.setEnableLoadMore(list.size == pageSize)
    }

    fun requestError() {
        if (mPage == 1) {
            showOriginal()
            mStateView?.showError()
            mRefreshLayout?.finishRefresh()
        } else {
            SnackbarUtils.with(mRecycler)
                .setMessage(getString(R.string.load_more_fail))
                .showWarning()
            mRefreshLayout?.finishLoadMore()

            // A failed later page undoes the load-more increment, so a failure on page 3 sets
            // mPage back to 2.
            mPage--
        }
    }

}
