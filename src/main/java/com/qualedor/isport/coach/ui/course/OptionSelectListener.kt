/*
 * Turns a picker selection into a typed callback by indexing the list with the first column's
 * position.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import com.bigkoo.pickerview.OptionsPickerView

internal class OptionSelectListener<T>(
    private val selectedListener: ((T) -> Unit)?,
    private val data: List<T>
) : OptionsPickerView.OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // Later columns are ignored; a null callback drops the pick.
        selectedListener?.invoke(data[options1])
    }
}
