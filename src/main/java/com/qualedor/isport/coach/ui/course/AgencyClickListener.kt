/*
 * Lets the user pick an agency from the page's list; a pick updates the agency label, the stored
 * selection and the total rent.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import android.widget.TextView
import com.qualedor.isport.coach.R

internal class AgencyClickListener(private val page: CourseApplyPage) : View.OnClickListener {
    override fun onClick(v: View) {
        // If agencies is null, the click does nothing.
        page.agencies?.apply {
            page.showOptionChoose(this, map { it.agencyName ?: "" }) {
                page.view!!.findViewById<TextView>(R.id.tvAgency).text = it.agencyName
                page.selectAgency = it
                page.calculateTotalRent()
            }
        }
    }
}
