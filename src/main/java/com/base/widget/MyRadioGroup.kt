/*
 * Walks the inflated child tree once and wires each nested RadioButton to the group's check(), so
 * checking any one of them clears the others.
 */
package com.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * A RadioGroup whose RadioButtons may also sit inside nested layouts.
 */
class MyRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindNested(this)
    }

    private fun bindNested(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            // Direct children are skipped because RadioGroup already tracks them itself.
            if (child is RadioButton && group !== this) {
                if (child.isChecked) check(child.id)
                // This replaces any checked-change listener the button already had.
                child.setOnCheckedChangeListener { button, isChecked -> if (isChecked) check(button.id) }
            } else if (child is ViewGroup) {
                bindNested(child)
            }
        }
    }
}
