/*
 * Keeps start gravity and shifts the whole drawing right by half the leftover width, so the
 * drawable and the text sit centred as one block.
 */
package com.base.widget

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity

/**
 * Draws the left drawable and the text together in the middle of the view.
 */
class DrawableCenterTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }

    override fun onDraw(canvas: Canvas) {
        val left = compoundDrawables[0]
        val bodyWidth = paint.measureText(text.toString()) + (left?.let { it.intrinsicWidth + compoundDrawablePadding } ?: 0)
        // For example, width 300, no padding, and 100 px of text plus drawable: the canvas moves
        // 100 px right.
        canvas.translate((width - paddingLeft - paddingRight - bodyWidth) / 2, 0f)
        super.onDraw(canvas)
    }
}
