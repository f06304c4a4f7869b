/*
 * Blends two packed ARGB colour Ints for property animations by splitting each into four 8-bit
 * channels and interpolating each channel linearly by fraction.
 */
package com.base.util

import android.animation.TypeEvaluator

class ArgbEvaluator : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
        var startInt = startValue as Int

        val startA: Int = (startInt shr 24) and 0xff
        var startR: Int = (startInt shr 16) and 0xff
        var startG: Int = (startInt shr 8) and 0xff
        var startB: Int = startInt and 0xff
        val endInt = endValue as Int
        val endA: Int = (endInt shr 24) and 0xff
        var endR: Int = (endInt shr 16) and 0xff
        var endG: Int = (endInt shr 8) and 0xff
        var endB: Int = endInt and 0xff

        // Each channel moves by fraction times its difference, truncated toward zero. For example,
        // red going from 0 to 255 at fraction 0.5 gives 0 + 127 = 0x7F. Both values must be Int,
        // or the casts throw ClassCastException.
        return ((startA + (fraction * (endA - startA)).toInt()) shl 24) or
                ((startR + (fraction * (endR - startR)).toInt()) shl 16) or
                ((startG + (fraction * (endG - startG)).toInt()) shl 8) or
                ((startB + (fraction * (endB - startB)).toInt()))
    }
}
