/*
 * Wraps a RecyclerView inside a SmartRefreshLayout inflated from one layout, and routes list
 * states (loading skeleton, empty, error, content) through an optional StateView. Callers set
 * layoutManager and adapter, may call applySkeleton and bindStateView, then switch states with the
 * show methods. The adapter property reaches the RecyclerView only through showOriginal. Refresh
 * and load-more listeners and their finish calls pass straight through to the refresh layout.
 */
package com.base.widget

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.base.R
import com.base.util.addDivider
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 本控件是对 RecyclerView SmartRefreshLayout 的封装
 * 封装了RecyclerView 的一些需要经常设置的选项
 * 能够设置StateView 以及骨架屏的动态切换
 * 通过该自定义View可以使列表展示的时候多种状态切换更加方便
 * 分割线等装饰也能在内部实现
 */
class DataRecycler @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

	/**提供了访问内部的列表 的变量
	 */
	var recyclerview: RecyclerView

	var refreshLayout: SmartRefreshLayout

	//适配器
	var adapter: RecyclerView.Adapter<*>? = null

	//加载骨架
	private var loadSkeleton: Skeleton? = null

	/**假如项目支持状态显示的某个入口
	 */
	private var mStateView: StateView? = null

	/**
	 * Inflating with attachToRoot true places the layout under this RelativeLayout, and both views
	 * must be found here because recyclerview and refreshLayout are non-null properties with no
	 * other initial value.
	 */
	init {
		val view = LayoutInflater.from(context).inflate(R.layout.smart_recycler_view, this, true)
		recyclerview = view.findViewById(R.id.recycler)
		refreshLayout = view.findViewById(R.id.refreshLayout)

		// When the XML omits these attributes, refresh and load-more stay off; recycle must come
		// after both reads.
		val array = context.obtainStyledAttributes(attrs, R.styleable.DataRecycler)
		refreshLayout.setEnableRefresh(array.getBoolean(R.styleable.DataRecycler_enableRefresh, false))
		refreshLayout.setEnableLoadMore(array.getBoolean(R.styleable.DataRecycler_enableLoadMore, false))

		array.recycle()
	}

	/**
	 * 设置LayoutManager 的属性
	 */
	var layoutManager: RecyclerView.LayoutManager? = null
		get() = recyclerview.layoutManager
		set(value) {
			// The getter always reads recyclerview, so the backing field only mirrors the last
			// value set; setting null removes the RecyclerView's manager.
			field = value
			recyclerview.layoutManager = value
		}


	/**
	 * 设置刷新的监听
	 */
	fun setOnRefreshListener(listener: ((refreshLayout: RefreshLayout) -> Unit)) {
		// Each call replaces any earlier refresh listener; the lambda gets the layout so it can
		// end the refresh itself.
		refreshLayout.setOnRefreshListener { listener.invoke(it) }
	}

	/**
	 * 加载更多的监听
	 */
	fun setOnLoadMoreListener(listener: ((refreshLayout: RefreshLayout) -> Unit)) {
		refreshLayout.setOnLoadMoreListener { listener.invoke(it) }
	}

	/**
	 * 添加分割的线做为Item的边距
	 */
	fun addItemDivider(@ColorRes color: Int, @DimenRes size: Int, horizontal: Boolean = true) {
		recyclerview.addDivider(color, size, horizontal)
	}

	/**
	 * 实例化骨架
	 */
	fun applySkeleton(@LayoutRes listItemLayoutResId: Int, itemCount: Int = 4): Skeleton {
		// Shows itemCount placeholder rows of the given layout, using the library's default mask
		// and shimmer colors, radius 25 and shimmer duration 1000; calling again replaces the
		// skeleton that showLoading uses.
		loadSkeleton = SkeletonLayoutUtils.applySkeleton(recyclerview, listItemLayoutResId, itemCount,
				ContextCompat.getColor(context, SkeletonLayout.DEFAULT_MASK_COLOR), 25f, true,
				ContextCompat.getColor(context, SkeletonLayout.DEFAULT_SHIMMER_COLOR), 1000)
		return loadSkeleton!!
	}

	/**
	 * 骨架加载中
	 */
	fun showLoading() {
		// The content view is kept visible so skeleton rows drawn inside the list can be seen;
		// with no skeleton applied, only the state view changes.
		mStateView?.showContentView()
		loadSkeleton?.showSkeleton()
	}

	/**
	 * 数据不存在
	 */
	fun showEmpty() {
		mStateView?.showEmpty()
	}

	/**
	 * 原始的效果展示
	 */
	fun showOriginal() {
		mStateView?.showContentView()
		// The list then shows whatever adapter is stored, and a null adapter leaves it empty.
		recyclerview.adapter = adapter
	}

	/**
	 * 加载错误
	 */
	fun showError() {
		mStateView?.showError()
	}


	/**
	 * 开启多种状态切换的支持
	 */
	fun bindStateView(stateView: StateView?) {
		// Registers the list as the content the StateView swaps out; passing null makes every
		// state method skip the StateView.
		mStateView = stateView
		mStateView?.setContentView(recyclerview)
	}


	fun setRefreshEnable(enableRefresh: Boolean) {
		refreshLayout.setEnableRefresh(enableRefresh)
	}

	/**
	 * 注意：需要赋予整体内容高度可以填充父布局 才能使内容在 SmartRefreshLayout 内滑动
	 * 即需要单个adapter 使view 的高度为 match_parent
	 */
	fun setLoadMoreEnable(enableLoadMore: Boolean) {
		refreshLayout.setEnableLoadMore(enableLoadMore)
	}

	/**
	 * 结束刷新
	 */
	fun finishRefresh() {
		refreshLayout.finishRefresh()
	}

	/**
	 * 结束加载更多
	 */
	fun finishLoadMore() {
		refreshLayout.finishLoadMore()
	}
}
