/*
 * Caps a RecyclerView's measured height: once setMaxHeight stores a non-negative limit, onMeasure
 * rewrites the height spec to AT_MOST that limit whenever the parent gives no bound or allows
 * more. A changed limit requests a new layout pass so the cap takes effect.
 */
package com.qualedor.isport.coach.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    private var mMaxHeight = -1

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var mHeightSpec = heightSpec
        val specMode = View.MeasureSpec.getMode(mHeightSpec)
        val specSize = View.MeasureSpec.getSize(mHeightSpec)

        // Example: a limit of 300 under an EXACTLY 500 spec becomes AT_MOST 300, while an AT_MOST
        // 200 spec stays as is; the default -1 turns the cap off.
        if (mMaxHeight >= 0 && (specMode == View.MeasureSpec.UNSPECIFIED || specSize > mMaxHeight)) {
            mHeightSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, mHeightSpec)

    }

     fun setMaxHeight(maxHeight: Int) {
        if (this.mMaxHeight != maxHeight) {
            this.mMaxHeight = maxHeight
            requestLayout()
        }
    }
}
