/*
 * Covers a page with loading, error and empty-data panels and shows one at a time. The constructor
 * inflates request_state_view into this layout. It then builds the error panel and the empty
 * panel, each from a custom layout attribute or from a default layout styled by xml attributes,
 * and adds both hidden under root_view. showLoading, showError and showEmpty make this view
 * visible, show only the matching panel or the loading view, and hide an optional content view.
 * showContentView reverses this by hiding the whole StateView. The image and text setters find
 * their views by the default ids, so they only work on panels that contain those ids.
 */
package com.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.R
import com.base.util.Methods
import com.blankj.utilcode.util.ScreenUtils

/**
 * **************************************************************************************
 * 状态控件，主要用于整个界面的请求状态管理：包括加载，失败，重试，空数据等
 * 在一些请求失败或者无数据的情况下显示，有其他需求的可以自行扩展
 * 在xml中可以单独配置每个状态的图片，字体大小颜色等样式
 *
 * **************************************************************************************
 */
class StateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Optional page content, null until setContentView is called; while it is null, the show and
     * hide calls on it do nothing.
     */
    private var contentView: View? = null
    /**
     * Assigned in init and swapped by setErrorView, so it always points at the error panel
     * currently inside root_view.
     */
    private lateinit var errorView: View
    /**
     * Assigned in init and swapped by setEmptyView, so it always points at the empty panel
     * currently inside root_view.
     */
    private lateinit var emptyView: View
    /**
     * Only the default error panel's click handler calls this; a custom error layout does not get
     * that handler.
     */
    private var retryListener: (() -> Unit)? = null

    init {
        // Inflated with attachToRoot true, so root_view becomes a child of this view. The show
        // methods also look up R.id.view_loading from this layout.
        val root = LayoutInflater.from(context).inflate(R.layout.request_state_view, this, true).findViewById<RelativeLayout>(R.id.root_view)
        // Both panels share one params object that fills root_view.
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // When attrs is null, every getter below returns its default, so the default layouts keep
        // their own styling.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateView)

        // A result of 0 means no errorLayout was set, which picks the default layout. A custom
        // layout skips all the styling attributes below and the retry click.
        val errorLayoutResourceId = typedArray.getResourceId(R.styleable.StateView_errorLayout, 0)
        if (errorLayoutResourceId == 0) {
            errorView = View.inflate(context, R.layout.net_error_view, null)
            var imgView = errorView.findViewById<ImageView>(R.id.iv_net_error)
            var imgViewRes = typedArray.getResourceId(R.styleable.StateView_errorImage, 0)
            if (imgViewRes != 0) {
                imgView.setImageResource(imgViewRes)
            }
            // A size of 0 counts as unset. For example, errorImgWidth = 120px replaces the width
            // from the layout file, and a missing attribute keeps it.
            var imgWidth = typedArray.getDimensionPixelSize(R.styleable.StateView_errorImgWidth, 0)
            if (imgWidth != 0) {
                imgView.layoutParams.width = imgWidth
            }
            var imgHeight = typedArray.getDimensionPixelSize(R.styleable.StateView_errorImgHeight, 0)
            if (imgHeight != 0) {
                imgView.layoutParams.height = imgHeight
            }
            var textView = errorView.findViewById<TextView>(R.id.tv_net_error)
            var errorStr = typedArray.getString(R.styleable.StateView_errorText)
            // Null or blank text keeps the string from the layout file.
            if (!errorStr.isNullOrBlank()) {
                textView.text = errorStr
            }
            var textSize = typedArray.getDimensionPixelSize(R.styleable.StateView_errorTextSize, 0)
            if (textSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            // A color of 0 counts as unset, so the layout's own text color stays.
            var textColor = typedArray.getColor(R.styleable.StateView_errorTextColor, 0)
            if (textColor != 0) {
                textView.setTextColor(textColor)
            }
            // Runs after the xml width and height have been applied, with a third of the screen
            // width. For example, a 1080px screen passes 360.
            Methods.setViewLayoutParams(imgView, ScreenUtils.getScreenWidth() / 3, 0)
            // showLoading runs before the listener, so tapping switches to the loading state even
            // when no listener is set.
            errorView.setOnClickListener {
                showLoading() //显示加载
                retryListener?.invoke()    //重新加载事件
            }
        } else {
            errorView = View.inflate(context, errorLayoutResourceId, null)
        }
        // Panels start hidden. Error is added before empty, so the empty panel is drawn on top
        // when both are visible.
        errorView.visibility = View.GONE
        root.addView(errorView, lp)

        val emptyLayoutResourceId = typedArray.getResourceId(R.styleable.StateView_emptyLayout, 0)
        if (emptyLayoutResourceId == 0) {
            emptyView = View.inflate(context, R.layout.empty_data_view, null)
            var imgView = emptyView.findViewById<ImageView>(R.id.iv_empty_data)
            var imgViewRes = typedArray.getResourceId(R.styleable.StateView_emptyImage, 0)
            if (imgViewRes != 0) {
                imgView.setImageResource(imgViewRes)
            }
            var imgWidth = typedArray.getDimensionPixelSize(R.styleable.StateView_emptyImgWidth, 0)
            if (imgWidth != 0) {
                imgView.layoutParams.width = imgWidth
            }
            var imgHeight = typedArray.getDimensionPixelSize(R.styleable.StateView_emptyImgHeight, 0)
            if (imgHeight != 0) {
                imgView.layoutParams.height = imgHeight
            }
            // Defaults to true; false removes the image from layout with GONE instead of just
            // hiding it.
            var imgShown = typedArray.getBoolean(R.styleable.StateView_emptyImgShown, true)
            imgView.visibility = if (imgShown) View.VISIBLE else View.GONE
            var textView = emptyView.findViewById<TextView>(R.id.tv_empty_data)
            var emptyStr = typedArray.getString(R.styleable.StateView_emptyText)
            if (!emptyStr.isNullOrBlank()) {
                textView.text = emptyStr
            }
            var textSize = typedArray.getDimensionPixelSize(R.styleable.StateView_emptyTextSize, 0)
            if (textSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            var textColor = typedArray.getColor(R.styleable.StateView_emptyTextColor, 0)
            if (textColor != 0) {
                textView.setTextColor(textColor)
            }
        } else {
            emptyView = View.inflate(context, emptyLayoutResourceId, null)
        }
        emptyView.visibility = View.GONE
        root.addView(emptyView, lp)
        // Recycled only after the last attribute read for both panels.
        typedArray.recycle()
    }

    /**
     * 自定义错误布局
     * @param layoutId   布局id
     */
    fun setErrorView(@LayoutRes layoutId: Int) {
        // An id of 0 is ignored and the current panel stays.
        if (layoutId != 0) {
            setErrorView(View.inflate(context, layoutId, null))
        }
    }

    /**
     * 自定义错误View
     * @param view   错误界面View
     */
    fun setErrorView(view: View?) {
        // A null view is ignored. The new view takes the old one's position, layout params and
        // visibility, so an error panel that is showing stays visible after the swap.
        if (view != null) {
            errorView = replaceStateView(errorView, view)
            invalidate()
        }
    }

    /**
     * 设置错误界面图标
     * @param errorDrawable   图片资源
     */
    fun setErrorImage(@DrawableRes errorDrawable: Int) {
        // After a custom layout without iv_net_error, findViewById returns null and the ?. call
        // does nothing. The same applies to every error and empty setter below.
        val errorImgView = errorView.findViewById<ImageView>(R.id.iv_net_error)
        errorImgView?.setImageResource(errorDrawable)
    }

    /**
     * 设置错误界面图标
     * @param errorDrawable   图片资源
     */
    fun setErrorImage(errorDrawable: Drawable) {
        val errorImgView = errorView.findViewById<ImageView>(R.id.iv_net_error)
        errorImgView?.setImageDrawable(errorDrawable)
    }

    /**
     * 设置错误界面图标宽度
     * @param imgWidth   宽度
     */
    fun setErrorImgWidth(imgWidth: Int) {
        val errorImgView = errorView.findViewById<ImageView>(R.id.iv_net_error)
        // Only the params field changes; the new size shows up on the view's next layout pass.
        errorImgView?.let { it.layoutParams.width = imgWidth }
    }

    /**
     * 设置错误界面图标高度
     * @param imgHeight   高度
     */
    fun setErrorImgHeight(imgHeight: Int) {
        val errorImgView = errorView.findViewById<ImageView>(R.id.iv_net_error)
        errorImgView?.let { it.layoutParams.height = imgHeight }
    }

    /**
    * 设置错误界面文字
    * @param textRes   文字资源id
    */
    fun setErrorText(@StringRes textRes: Int) {
        val errorTextView = errorView.findViewById<TextView>(R.id.tv_net_error)
        // The string is resolved through the text view's own context.
        errorTextView?.text = errorTextView?.context?.getString(textRes)
    }

    /**
     * 设置错误界面文字
     * @param errorText   文字字符串
     */
    fun setErrorText(errorText: String) {
        val errorTextView = errorView.findViewById<TextView>(R.id.tv_net_error)
        errorTextView?.text = errorText
    }

    /**
     * 设置错误界面文字大小
     * @param    sizeSpValue   文字大小 sp
     */
    fun setErrorTextSize(sizeSpValue: Float) {
        val errorTextView = errorView.findViewById<TextView>(R.id.tv_net_error)
        // Uses sp here, while the xml attribute path sets the size in pixels.
        errorTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSpValue)
    }

    /**
     * 设置错误界面文字颜色
     * @param    colorRes   颜色资源
     */
    fun setErrorTextColor(@ColorRes colorRes: Int) {
        val errorTextView = errorView.findViewById<TextView>(R.id.tv_net_error)
        errorTextView?.setTextColor(ContextCompat.getColor(errorTextView.context, colorRes))
    }

    /**
     * 设置错误界面文字颜色
     * @param colorStr   代码，如“#FFFFFF”
     */
    fun setErrorTextColor(colorStr: String) {
        val errorTextView = errorView.findViewById<TextView>(R.id.tv_net_error)
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
        // "#FFF".
        errorTextView?.setTextColor(Color.parseColor(colorStr))
    }

    ////////////////////////////////////////EmptyView///////////////////////////////////////////////////

    /**
     * 自定义空数据布局
     * @param layoutId   布局id
     */
    fun setEmptyView(@LayoutRes layoutId: Int) {
        if (layoutId != 0) {
            setEmptyView(View.inflate(context, layoutId, null))
        }
    }

    /**
     * 自定义空数据View
     * @param view   空数据界面View
     */
    fun setEmptyView(view: View?) {
        if (view != null) {
            emptyView = replaceStateView(emptyView, view)
            invalidate()
        }
    }

    /**
     * Puts view in the place of old inside root_view, with old's layout and visibility.
     */
    private fun replaceStateView(old: View, view: View): View {
        // Panels live in root_view, not directly in this StateView.
        val root = findViewById<RelativeLayout>(R.id.root_view)
        view.visibility = old.visibility
        // The new view is inserted at the old view's index before the old one is removed. For
        // example, if old is at 0, view goes to 0, old moves to 1, and then old is removed,
        // leaving view at 0.
        root.addView(view, root.indexOfChild(old), old.layoutParams)
        root.removeView(old)
        return view
    }

    /**
     * 设置空数据界面图标
     * @param emptyDrawable   图片资源
     */
    fun setEmptyImage(@DrawableRes emptyDrawable: Int) {
        val emptyImgView = emptyView.findViewById<ImageView>(R.id.iv_empty_data)
        emptyImgView?.setImageResource(emptyDrawable)
    }

    /**
     * 设置空数据界面图标
     * @param emptyDrawable   图片资源
     */
    fun setEmptyImage(emptyDrawable: Drawable) {
        val emptyImgView = emptyView.findViewById<ImageView>(R.id.iv_empty_data)
        emptyImgView?.setImageDrawable(emptyDrawable)
    }

    /**
     * 设置空数据界面图标宽度
     * @param imgWidth   宽度
     */
    fun setEmptyImgWidth(imgWidth: Int) {
        val emptyImgView = emptyView.findViewById<ImageView>(R.id.iv_empty_data)
        emptyImgView?.let { it.layoutParams.width = imgWidth }
    }

    /**
     * 设置空数据界面图标高度
     * @param imgHeight   高度
     */
    fun setEmptyImgHeight(imgHeight: Int) {
        val emptyImgView = emptyView.findViewById<ImageView>(R.id.iv_empty_data)
        emptyImgView?.let { it.layoutParams.height = imgHeight }
    }

    /**
     * 设置空数据界面文字
     * @param emptyTextRes   文字资源id
     */
    fun setEmptyText(@StringRes emptyTextRes: Int) {
        val emptyTextView = emptyView.findViewById<TextView>(R.id.tv_empty_data)
        emptyTextView?.text = emptyTextView?.context?.getString(emptyTextRes)
    }

    /**
     * 设置空数据界面文字
     * @param emptyText   文字字符串
     */
    fun setEmptyText(emptyText: String) {
        val emptyTextView = emptyView.findViewById<TextView>(R.id.tv_empty_data)
        emptyTextView?.text = emptyText
    }

    /**
     * 设置空数据界面文字大小
     * @param    sizeSpValue   文字大小 sp
     */
    fun setEmptyTextSize(sizeSpValue: Float) {
        val emptyTextView = emptyView.findViewById<TextView>(R.id.tv_empty_data)
        emptyTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSpValue)
    }

    /**
     * 设置空数据界面文字颜色
     * @param    colorRes   颜色资源
     */
    fun setEmptyTextColor(@ColorRes colorRes: Int) {
        val emptyTextView = emptyView.findViewById<TextView>(R.id.tv_empty_data)
        emptyTextView?.setTextColor(ContextCompat.getColor(emptyTextView.context, colorRes))
    }

    /**
     * 设置空数据界面文字颜色
     * @param colorStr   代码，如“#FFFFFF”
     */
    fun setEmptyTextColor(colorStr: String) {
        val emptyTextView = emptyView.findViewById<TextView>(R.id.tv_empty_data)
        emptyTextView?.setTextColor(Color.parseColor(colorStr))
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 显示出错界面
     */
    fun showError() {
        // Any exception is printed and swallowed, so the switch can stop partway with some views
        // already changed.
        try {
            visibility = View.VISIBLE
            // The loading view is looked up on each call instead of being kept in a field.
            val loadingView =findViewById<LoadingView>(R.id.view_loading)
            loadingView.visibility = View.GONE
            emptyView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
            hideContentView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示加载进度界面
     */
    fun showLoading() {
        try {
            visibility = View.VISIBLE
            // Only the loading view ends up visible; both panels are hidden.
            findViewById<LoadingView>(R.id.view_loading).visibility = View.VISIBLE
            errorView.visibility = View.GONE
            emptyView.visibility = View.GONE
            hideContentView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示空界面
     */
    fun showEmpty() {
        try {
            visibility = View.VISIBLE
            findViewById<LoadingView>(R.id.view_loading).visibility = View.GONE
            errorView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            hideContentView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置重试事件监听
     * @param listener 监听事件
     */
    fun setRetryListener(listener: () -> Unit) {
        // Replaces any earlier listener; only one is kept.
        this.retryListener = listener
    }

    //////////////内容界面相关，可以不用调用////////////////////

    /**
     * 设置内容界面，用于多个状态布局的切换
     */
    fun setContentView(view: View) {
        // Only stores the reference. The view stays wherever it is, and the show methods only
        // toggle its visibility.
        this.contentView = view
    }

    /**
     * 显示内容界面
     */
    fun showContentView() {
        // Hides the whole StateView, including every panel and the loading view, and shows the
        // registered content.
        visibility = View.GONE
        contentView?.visibility = View.VISIBLE
    }

    /**
     * 隐藏内容界面
     */
    private fun hideContentView() {
        contentView?.visibility = View.GONE
    }
}
