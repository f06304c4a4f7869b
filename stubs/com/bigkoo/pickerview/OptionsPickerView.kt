// Replacement for Android-PickerView 3.2's OptionsPickerView (not served here): only the members this app calls.
package com.bigkoo.pickerview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.bigkoo.pickerview.model.IPickerViewData

/** One to three linked wheels; submit reports the selected index of each. */
class OptionsPickerView<T> internal constructor(b: Builder) {
    fun interface OnOptionsSelectListener {
        fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
    }

    private val f = b.f
    private val w = arrayOfNulls<NumberPicker>(3)
    private val sel = b.sel.copyOf()
    private var levels: List<List<*>?> = listOf(emptyList<Any>())
    private var l2: List<List<*>?>? = null
    private var l3: List<List<List<*>?>?>? = null

    init {
        f.init { b.listener?.onOptionsSelect(sel[0], if (l2 == null) 0 else sel[1], if (l3 == null) 0 else sel[2], f.submitView) }
    }

    fun setPicker(items: List<T?>?) = setPicker(items, null, null)

    fun setPicker(options1: List<T?>?, options2: List<List<*>?>?, options3: List<List<List<*>?>?>?) {
        levels = listOf(options1 ?: emptyList<Any>())
        l2 = options2
        l3 = if (options2 == null) null else options3
        f.wheels.removeAllViews()
        val n = if (l3 != null) 3 else if (l2 != null) 2 else 1
        for (i in 0 until n) w[i] = f.wheel(f.wheels) { _, _, v ->
            sel[i] = v
            for (k in i + 1..2) sel[k] = 0
            refill(i + 1)
        }
        refill(0)
    }

    private fun refill(from: Int) {
        val n = if (l3 != null) 3 else if (l2 != null) 2 else 1
        for (i in from until n) {
            val items = when (i) {
                0 -> levels[0]
                1 -> l2?.getOrNull(sel[0])
                else -> l3?.getOrNull(sel[0])?.getOrNull(sel[1])
            } ?: emptyList<Any>()
            val names = Array(items.size) { k -> items[k].let { if (it is IPickerViewData) it.pickerViewText else it.toString() } }
            PickerFrame.fill(w[i], names, sel[i])
            sel[i] = w[i]!!.value
        }
    }

    fun show() = f.show()

    fun dismiss() = f.dismiss()

    class Builder(context: Context, internal val listener: OnOptionsSelectListener?) {
        internal val f = PickerFrame(context)
        internal val sel = IntArray(3)

        fun setSubmitText(s: String?) = apply { f.submitText = s }
        fun setTitleText(s: String?) = apply { f.titleText = s }
        fun setSubmitColor(c: Int) = apply { f.submitColor = c }
        fun setCancelColor(c: Int) = apply { f.cancelColor = c }
        fun setTextColorCenter(c: Int) = apply { f.textColorCenter = c }
        // Stored only: nothing in these stubs draws with this colour, while the library paints the
        // items off the centre line in it.
        fun setTextColorOut(c: Int) = apply { f.textColorOut = c }
        fun setDividerColor(c: Int) = apply { f.dividerColor = c }
        fun setBackgroundId(color: Int) = apply { f.backgroundId = color }
        fun setContentTextSize(sp: Int) = apply { f.contentSize = sp }
        // Here this only sizes the wheel area's height. The library uses it as the spacing between
        // rows.
        fun setLineSpacingMultiplier(m: Float) = apply { f.lineSpacing = m }
        fun setOutSideCancelable(b: Boolean) = apply { f.outSideCancelable = b }
        fun setDecorView(v: ViewGroup?) = apply { f.decorView = v }
        fun setSelectOptions(o1: Int) = setSelectOptions(o1, 0, 0)
        fun setSelectOptions(o1: Int, o2: Int, o3: Int) = apply { sel[0] = o1; sel[1] = o2; sel[2] = o3 }

        fun <T> build(): OptionsPickerView<T> = OptionsPickerView(this)

        /** The call without a type argument: items of any type. */
        @JvmName("buildAny")
        fun build(): OptionsPickerView<Any> = OptionsPickerView(this)
    }
}
