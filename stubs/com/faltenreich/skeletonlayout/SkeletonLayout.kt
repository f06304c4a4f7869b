// Replacement for SkeletonLayout's SkeletonLayout (not served here): only the members this app calls.
package com.faltenreich.skeletonlayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qualedor.isport.coach.R

/**
 * Wraps a view. While it shows the skeleton, every visible leaf view inside is drawn as a rounded rectangle
 * in the mask colour (with a moving shimmer band if enabled) instead of itself.
 */
class SkeletonLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        originView: View? = null,
        private val maskColor: Int = context.resources.getColor(DEFAULT_MASK_COLOR),
        private val cornerRadius: Float = 25f,
        private val showShimmer: Boolean = true,
        private val shimmerColor: Int = context.resources.getColor(DEFAULT_SHIMMER_COLOR),
        private val shimmerDurationInMillis: Long = 2000L
) : FrameLayout(context, attrs, defStyleAttr), Skeleton {

    companion object {
        /** Colour resource ids. */
        @JvmField val DEFAULT_MASK_COLOR = R.color.skeleton_mask
        @JvmField val DEFAULT_SHIMMER_COLOR = R.color.skeleton_shimmer
    }

    private var skeleton = false
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val shaderMatrix = Matrix()

    /**
     * In this stub, the XML attributes go only to FrameLayout. Mask colour, corner radius and
     * shimmer settings come solely from the constructor arguments, unlike SkeletonLayout, which
     * also reads them from the layout's styled attributes.
     */
    init {
        originView?.let { addView(it) }
        setWillNotDraw(false)
    }

    override fun showSkeleton() {
        skeleton = true
        invalidate()
    }

    override fun showOriginal() {
        skeleton = false
        invalidate()
    }

    override fun isSkeleton() = skeleton

    override fun dispatchDraw(canvas: Canvas) {
        if (!skeleton) return super.dispatchDraw(canvas)
        maskPaint.color = maskColor
        maskPaint.shader = null
        if (showShimmer && width > 0) {
            val band = width / 2f
            maskPaint.shader = LinearGradient(0f, 0f, band, 0f, intArrayOf(maskColor, shimmerColor, maskColor), null, Shader.TileMode.CLAMP).apply {
                val progress = (SystemClock.uptimeMillis() % shimmerDurationInMillis) / shimmerDurationInMillis.toFloat()
                shaderMatrix.setTranslate(-band + progress * (width + band), 0f)
                setLocalMatrix(shaderMatrix)
            }
        }
        for (i in 0 until childCount) drawMask(canvas, getChildAt(i), 0f, 0f)
        if (showShimmer) postInvalidateOnAnimation()
    }

    private fun drawMask(canvas: Canvas, view: View, dx: Float, dy: Float) {
        if (view.visibility != View.VISIBLE) return
        val left = dx + view.left + view.translationX
        val top = dy + view.top + view.translationY
        if (view is ViewGroup && view.childCount > 0) {
            for (i in 0 until view.childCount) drawMask(canvas, view.getChildAt(i), left - view.scrollX, top - view.scrollY)
        } else {
            rect.set(left, top, left + view.width, top + view.height)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, maskPaint)
        }
    }
}
