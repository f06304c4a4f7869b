/*
 * A reusable title bar inflated from custom_title, with a back icon, a centre title, a divider
 * line and a horizontal container on the right. The constructor binds the views and applies the
 * titleText and backIcon attributes. Later calls restyle the bar, for example with the light or
 * coach colour schemes. Callers can also append labels, icons or arbitrary views to the right
 * container, then query or remove them by index, where index 0 is the leftmost view in the order
 * they were added.
 */
package com.base.widget

import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.R
import com.blankj.utilcode.util.SizeUtils

/**
 * 抽象公用title
 */
@Suppress("NAME_SHADOWING")
class CustomTitle : LinearLayout {
    private lateinit var tvTitle: TextView
    private lateinit var imgBack: ImageView
    private lateinit var rightView: LinearLayout
    private lateinit var title_layout: RelativeLayout
    private lateinit var divide_line: View
    lateinit var mContext: Context

    constructor(mContext: Context) : this(mContext, null)
    constructor(mContext: Context, attrs: AttributeSet?) : this(mContext, attrs, 0)

    @JvmOverloads
    constructor(mContext: Context, attrs: AttributeSet?, defStyle: Int) : super(mContext, attrs, defStyle) {
        this.mContext = mContext
        View.inflate(context, R.layout.custom_title, this)
        tvTitle = findViewById(R.id.tv_page_title)
        imgBack = findViewById(R.id.iv_title_back)
        rightView = findViewById(R.id.view_addition)
        title_layout = findViewById(R.id.title_layout)
        divide_line = findViewById(R.id.divide_line)
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitle)
        val title = a.getString(R.styleable.CustomTitle_titleText)
        if (!title.isNullOrBlank()) {
            tvTitle.text = title
        }

        // The back icon is shown by default and hidden only when backIcon is explicitly false.
        val back = a.getBoolean(R.styleable.CustomTitle_backIcon, true)
        imgBack.visibility = if (back) View.VISIBLE else View.GONE
        a.recycle()
    }

    fun setBackListener(listener: OnClickListener) {
        imgBack.setOnClickListener(listener)
    }

    fun setTitleText(@StringRes strRes: Int) {
        tvTitle.text = mContext.getString(strRes)
    }

    fun setTitleText(title: String) {
        tvTitle.text = title
    }

    /**
     * Expects a resolved ARGB colour value; setTitleLayoutColor is the variant that takes a colour
     * resource id.
     */
    fun setTitleBgColor(@ColorInt colorRes: Int) {
        title_layout.setBackgroundColor(colorRes)
    }

    /**
     * 隐藏返回icon
     */
    fun hideBackIcon() {
        imgBack.visibility = View.GONE
    }

    /**
     * Looks the title and back views up again by id, which returns the same views the fields
     * already hold.
     */
    fun setLightStatus() {
        val tvTitle = findViewById<TextView>(R.id.tv_page_title)
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
        val tvBack = findViewById<ImageView>(R.id.iv_title_back)
        tvBack.setImageResource(R.drawable.icon_back_light)
    }

    /**
     * 添加辅助文字View
     */
    fun addRightLabel(@StringRes strRes: Int, listener: OnClickListener, textSize: Float, @ColorRes textColor: Int) {
        val strToShow = mContext.getString(strRes)
        addRightLabel(strToShow, listener, textSize, textColor)
    }

    /**
     * textSize is in sp, and textColor is a resource id resolved through ContextCompat, so passing
     * a raw colour value here is wrong.
     */
    fun addRightLabel(labelText: String, listener: OnClickListener, textSize: Float, @ColorRes textColor: Int) {
        val labelTV = TextView(mContext)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        labelTV.layoutParams = params
        labelTV.text = labelText
        labelTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        labelTV.setTextColor(ContextCompat.getColor(mContext, textColor))

        labelTV.setOnClickListener(listener)
        rightView.addView(labelTV)
    }

    /**
     * 添加辅助按钮View
     */
    fun addRightIcon(imageRes: Int, listener: OnClickListener, size: Float, spaceSize: Float = 0f) {
        val iconImg = ImageView(mContext)
        val width = SizeUtils.dp2px(size)
        val margin = SizeUtils.dp2px(spaceSize)
        val params = LinearLayout.LayoutParams(width, width)
        params.setMargins(margin, 0, margin, 0)
        iconImg.layoutParams = params
        iconImg.setImageResource(imageRes)
        iconImg.setOnClickListener(listener)

        rightView.addView(iconImg)
    }

    /**
     * Replaces any layout params the view already had with wrap_content on both axes.
     */
    fun addRightWidget(view: View, listener: OnClickListener) {
        val rightPadding = resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = params
        view.setOnClickListener(listener)
        rightView.addView(view)
    }

    fun hasRightView(): Boolean {
        return rightView.childCount != 0
    }

    /**
     * An index at or beyond the child count is ignored instead of removing anything.
     */
    fun removeRightViewAtPos(pos: Int) {
        if (rightView.childCount > pos) {
            rightView.removeViewAt(pos)
        }
    }

    fun removeAllRightViews() {
        rightView.removeAllViews()
    }

    /**
     * 根据pos获得Title的右侧view 从左向右数
     *
     * @return 没有则为null
     */
    fun getRightViewAtPos(pos: Int): View? {
        // ViewGroup.getChildAt yields null for an index outside the children range.
        return rightView.getChildAt(pos)
    }

    /**
     * colorRes is a resource id resolved through the context's resources, unlike setTitleBgColor.
     */
    fun setTitleLayoutColor(colorRes: Int) {
        title_layout.setBackgroundColor(mContext.resources.getColor(colorRes))
    }

    fun getTitleLayout(): RelativeLayout {
        return title_layout
    }

    /**
     * 换成教练风格
     */
    fun changeCoachStyle() {
        // Also hides the divider; call showDivide afterwards to bring it back.
        title_layout.setBackgroundColor(mContext.resources.getColor(R.color.colorAccent))
        tvTitle.setTextColor(mContext.resources.getColor(R.color.white))
        findViewById<ImageView>(R.id.iv_title_back).setImageResource(R.drawable.icon_back_white)
        divide_line.visibility = View.GONE
    }

    fun hideDivide() {
        divide_line.visibility = View.GONE
    }

    fun showDivide() {
        divide_line.visibility = View.VISIBLE
    }
}
