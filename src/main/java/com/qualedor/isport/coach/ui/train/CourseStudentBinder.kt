/*
 * Fills the receiver list of TaskPublishPage with one checkbox per student from a CustomDataBean,
 * and is used as a callback that takes that bean. Each checkbox shows the student's babyName and
 * carries the babyId as its tag. A box starts checked when its id equals studentHasSelected, and
 * it reports changes to a new ReceiverCheckListener. A null courseStudentList adds nothing, and
 * calling the binder twice appends duplicates, because receiverLayout is never cleared here.
 */
package com.qualedor.isport.coach.ui.train

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.blankj.utilcode.util.SizeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.CustomDataBean

class CourseStudentBinder(private val page: TaskPublishPage,
                          private val studentHasSelected: String) : (CustomDataBean) -> Unit {
    override fun invoke(courseListData: CustomDataBean) {
        courseListData.courseStudentList?.forEach {
            val checkBox = CheckBox(page.mContext)
            val lp = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(44f))
            lp.marginStart = SizeUtils.dp2px(50f)
            checkBox.layoutParams = lp
            checkBox.gravity = Gravity.CENTER_VERTICAL
            checkBox.setPadding(SizeUtils.dp2px(13f), 0, 0, 0)
            checkBox.setButtonDrawable(ContextCompat.getDrawable(page.mContext, R.drawable.normal_check_box))
            checkBox.setTextColor(page.getColorInt(R.color.main_text_color))
            checkBox.textSize = 16f
            checkBox.text = it.babyName
            checkBox.tag = it.babyId
            // Only one student can be preselected, since a single string is compared with each id.
            if (it.babyId == studentHasSelected) {
                checkBox.isChecked = true
            }
            checkBox.setOnCheckedChangeListener(ReceiverCheckListener(page))
            page.view!!.findViewById<LinearLayout>(R.id.receiverLayout).addView(checkBox)
        }
    }
}
