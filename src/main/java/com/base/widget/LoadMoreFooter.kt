/*
 * Supplies SmartRefreshLayout's load-more footer: a centred horizontal row with a spinning ball
 * indicator and a fixed loading label. The refresh layout drives it through the RefreshFooter
 * callbacks. onStartAnimator makes it visible, and setNoMoreData(true) makes it invisible while
 * keeping its space until the next start. Most other callbacks do nothing.
 */
package com.base.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.R
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.wang.avi.AVLoadingIndicatorView
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator

class LoadMoreFooter : LinearLayout, RefreshFooter {

	private var mText: TextView? = null

	/**
	 * Translate makes the footer move together with the list content while it is pulled.
	 */
	override fun getSpinnerStyle(): SpinnerStyle {
		return SpinnerStyle.Translate
	}

	override fun getView(): View {
		return this
	}

	override fun setPrimaryColors(vararg colors: Int) {
		// Requires at least one color: the first tints the label, and the indicator keeps its
		// resource color.
		mText?.setTextColor(colors[0])
	}

	override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
		visibility = View.VISIBLE
	}

	override fun setNoMoreData(noMoreData: Boolean): Boolean {
		if (noMoreData) {
			visibility = View.INVISIBLE
		}
		// Returns false in every case, and passing false never makes the footer visible again;
		// only onStartAnimator does that.
		return false
	}

	/**
	 * LinearLayout defaults to horizontal, so the indicator and label sit side by side, centred,
	 * with the dp12 dimension as top and bottom padding.
	 */
	constructor(context: Context) : super(context) {
		layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		gravity = Gravity.CENTER
		val padding = resources.getDimension(R.dimen.dp12).toInt()
		setPadding(0, padding, 0, padding)

		val view = AVLoadingIndicatorView(context)
		view.setIndicator(BallSpinFadeLoaderIndicator::class.java.name)
		view.setIndicatorColor(ContextCompat.getColor(context, R.color.load_indicator_color))
		addView(view)

		mText = TextView(context).apply {
			text = "正在加载..."
			setTextColor(ContextCompat.getColor(context, R.color.second_text_color))
			textSize = 14f
		}
		// The label gets a 10dp left margin to separate it from the indicator.
		LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
				.apply { leftMargin = SizeUtils.dp2px(10f) }
				.also { addView(mText, it) }
	}

	/**
	 * Builds the same content as the one-argument constructor, so any change to the footer's look
	 * must be made in both.
	 */
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		gravity = Gravity.CENTER
		val padding = resources.getDimension(R.dimen.dp12).toInt()
		setPadding(0, padding, 0, padding)

		val view = AVLoadingIndicatorView(context)
		view.setIndicator(BallSpinFadeLoaderIndicator::class.java.name)
		view.setIndicatorColor(ContextCompat.getColor(context, R.color.load_indicator_color))
		addView(view)

		mText = TextView(context).apply {
			text = "正在加载..."
			setTextColor(ContextCompat.getColor(context, R.color.second_text_color))
			textSize = 14f
		}
		LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
				.apply { leftMargin = SizeUtils.dp2px(10f) }
				.also { addView(mText, it) }
	}

	override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

	}

	override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {

	}

	override fun isSupportHorizontalDrag(): Boolean {
		return false
	}

	override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

	}

	override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
		// Returning 0 asks the refresh layout for no extra delay before it closes the footer.
		return 0
	}

	override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

	}

	override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

	}
}
