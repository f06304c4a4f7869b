/*
 * Applies a chosen classroom. It stores the ClassRoom object in the clicked view's tag, shows its
 * content in the row's tv_class_room, then has the page recalculate the total rent.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import android.widget.TextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRoom

internal class ClassRoomSelectAction(private val owner: ClassRoomClickListener, private val clickedView: View) : Function1<ClassRoom, Unit> {
    override fun invoke(it: ClassRoom) {
        clickedView.tag = it
        owner.root.findViewById<TextView>(R.id.tv_class_room).text = it.content
        // Called last, after this row's tag and text already hold the new room.
        owner.page.calculateTotalRent()
    }
}
