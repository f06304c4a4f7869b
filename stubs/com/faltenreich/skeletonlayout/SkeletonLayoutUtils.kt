// Replacement for SkeletonLayout's SkeletonLayoutUtils / createSkeleton (not served here): only the members this app calls.
package com.faltenreich.skeletonlayout

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Puts a SkeletonLayout in this view's place (same parent, index and layout params) with the view inside it. */
fun View.createSkeleton(maskColor: Int, cornerRadius: Float, showShimmer: Boolean, shimmerColor: Int, shimmerDurationInMillis: Long): Skeleton {
    val parent = parent as? ViewGroup
    val index = parent?.indexOfChild(this) ?: -1
    val params = layoutParams
    parent?.removeView(this)
    val skeleton = SkeletonLayout(context, originView = this, maskColor = maskColor, cornerRadius = cornerRadius,
            showShimmer = showShimmer, shimmerColor = shimmerColor, shimmerDurationInMillis = shimmerDurationInMillis)
    if (params != null) skeleton.layoutParams = params
    parent?.addView(skeleton, index)
    return skeleton
}

/**
 * Here applySkeleton is a static method of this object and every argument is required. The library
 * declares it, like createSkeleton, as an extension function with default values, so Kotlin code
 * cannot write recyclerView.applySkeleton, and Java reaches createSkeleton through
 * SkeletonLayoutUtilsKt instead of SkeletonLayoutUtils.
 */
object SkeletonLayoutUtils {
    /** showSkeleton swaps in an adapter of [itemCount] masked rows of [layoutRes]; showOriginal puts back the adapter the list had here. */
    @JvmStatic
    fun applySkeleton(recyclerView: RecyclerView, layoutRes: Int, itemCount: Int, maskColor: Int, cornerRadius: Float,
                      showShimmer: Boolean, shimmerColor: Int, shimmerDurationInMillis: Long): Skeleton =
            RecyclerViewSkeleton(recyclerView, layoutRes, itemCount, maskColor, cornerRadius, showShimmer, shimmerColor, shimmerDurationInMillis)
}

private class RecyclerViewSkeleton(
        private val recyclerView: RecyclerView, private val layoutRes: Int, private val count: Int,
        private val maskColor: Int, private val cornerRadius: Float, private val showShimmer: Boolean,
        private val shimmerColor: Int, private val duration: Long
) : Skeleton {
    private val originalAdapter = recyclerView.adapter
    private val skeletonAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            val params = row.layoutParams
            val layout = SkeletonLayout(parent.context, originView = row, maskColor = maskColor, cornerRadius = cornerRadius,
                    showShimmer = showShimmer, shimmerColor = shimmerColor, shimmerDurationInMillis = duration)
            layout.layoutParams = params
            layout.showSkeleton()
            return object : RecyclerView.ViewHolder(layout) {}
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    override fun showSkeleton() {
        recyclerView.adapter = skeletonAdapter
    }

    override fun showOriginal() {
        recyclerView.adapter = originalAdapter
    }

    override fun isSkeleton() = recyclerView.adapter === skeletonAdapter
}
