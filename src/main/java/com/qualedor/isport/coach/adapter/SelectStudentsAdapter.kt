/*
 * Lists ClassRecord students, each with a checkbox image, face, name and hours summary. Tapping
 * the checkbox flips the record's isSelect in the shared list and redraws its image through
 * changeBtnState. It then calls onNext so the owner can read the new selection from that list.
 */
package com.qualedor.isport.coach.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord
import kotlin.math.absoluteValue

class SelectStudentsAdapter(myList: MutableList<ClassRecord>, var frg: BaseFragment, var onNext: () -> Unit) : BaseRecyclerAdapter<ClassRecord>(R.layout.select_students_item, myList) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: MyBaseViewHolder, data: ClassRecord) {
        val imgCheckBox = helper.getView<ImageView>(R.id.imgCheckBox)

        // Recycled holders carry the previous record's image, so the checkbox state is reapplied
        // from this record on every bind.
        changeBtnState(imgCheckBox, data.isSelect)

        // The listener is replaced on each bind and captures this record, and onNext runs only
        // after the flag has flipped.
        imgCheckBox.setOnClickListener {
            data.isSelect = !data.isSelect
            changeBtnState(imgCheckBox, data.isSelect)
            onNext()
        }


        helper.showFaceImage(R.id.imgFace, data.babyAvatar, 2)
        helper.setText(R.id.tvName, data.babyName)

        try {
            // totalHours 10 with leftHours -3 shows attended 7, remaining 3; a null value throws
            // and the text is cleared.
            val left = data.leftHours!!.absoluteValue
            helper.setText(R.id.tvNum, "已上" + (data.totalHours!! - left) + " | 剩余" + left)
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing the text stops a recycled row from keeping another student's hours.
            helper.setText(R.id.tvNum, "")
        }
    }

    /**
     * Maps the flag to one of two drawables, select_check when true and select_un_check when
     * false.
     */
    internal fun changeBtnState(checkBox: ImageView, selected: Boolean) {
        if (selected) {
            //选中
            checkBox.setImageResource(R.drawable.select_check)
        } else {
            //未选中
            checkBox.setImageResource(R.drawable.select_un_check)
        }
    }
}
