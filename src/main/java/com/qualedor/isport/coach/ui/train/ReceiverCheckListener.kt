/*
 * Keeps the checkAll box in step with the student checkboxes in receiverLayout after any one of
 * them changes.
 */
package com.qualedor.isport.coach.ui.train

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.qualedor.isport.coach.R

class ReceiverCheckListener(private val page: TaskPublishPage) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        val viewGroup = page.view!!.findViewById<LinearLayout>(R.id.receiverLayout)
        // Counts only CheckBox children, so other views in the layout do not affect the totals.
        var sum: Int = 0
        var checkCount: Int = 0
        for (i in 0 until viewGroup.childCount) {
            val checkBox = viewGroup.getChildAt(i)
            if (checkBox is CheckBox) {
                sum++
                if (checkBox.isChecked) {
                    checkCount++
                }
            }
        }
        // For example, with 3 of 5 checked, checkAll stays as it is; with 0 checked it is cleared,
        // and with 5 of 5 it is set.
        if (checkCount == 0) {
            val checkAll = page.view!!.findViewById<CheckBox>(R.id.checkAll)
            checkAll.isChecked = false
        } else if (checkCount == sum) {
            val checkAll = page.view!!.findViewById<CheckBox>(R.id.checkAll)
            checkAll.isChecked = true
        }
    }
}
