/*
 * Shows course group headers and their students in one expandable list, with two row types, each
 * mapped to its own layout. Tapping a header collapses or expands its students through the base
 * adapter's collapse and expand calls. convert casts each item according to its view type.
 */
package com.qualedor.isport.coach.ui.contacts

import com.base.adapter.MyBaseViewHolder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.CourseContact
import com.qualedor.isport.coach.bean.StudentOfContact

/**
 * 学员通讯录mAdapter
 */
class StudentContactAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, MyBaseViewHolder>(arrayListOf()) {


    /**
     * Items must report type 1 or 2, because convert casts type 1 rows to CourseContact and type 2
     * rows to StudentOfContact.
     */
    init {
        // 1: 课程分组标题, 2: 学员
        addItemType(1, R.layout.contacts_group_item)
        addItemType(2, R.layout.student_contacts_item)
    }

    override fun convert(helper: MyBaseViewHolder?, item: MultiItemEntity?) {
        item?.run {
            when (helper?.itemViewType) {
                1 -> {
                    val contact = this as CourseContact
                    helper!!.setText(R.id.tv_group_name, contact.courseName)
                    // The arrow is re-chosen on every bind, so it follows the header's current
                    // expansion state.
                    helper.setImageResource(R.id.iv_arrow, if (contact.isExpanded) R.drawable.icon_green_down_arrow else R.drawable.icon_gray_right_arrow)

                    helper.itemView.setOnClickListener {
                        // The position is read when the click happens, not when the row is bound,
                        // because expanding or collapsing a group above shifts the rows below.
                        val position = helper.adapterPosition
                        if (contact.isExpanded) {
                            collapse(position)
                        } else {
                            expand(position)
                        }
                    }
                }

                2 -> {
                    val info = this as StudentOfContact
                    // If the avatar cannot be shown, icon_default_avatar is used instead.
                    helper!!.showGlideImage(R.id.iv_avatar, info.babyAvatar, true, R.drawable.icon_default_avatar)
                    helper.setText(R.id.tv_yw, info.babyName)
                    helper.setText(R.id.tv_line_type, info.lineType)

                }
                else -> {}

            }
        }
    }
}
