/*
 * Renders the coach contacts list in two row types: type 1 is a collapsible group header
 * (ContactsList) and type 2 is a contact row (AgencyContact). BaseMultiItemQuickAdapter picks the
 * layout registered in init for each row's type, then calls convert to bind it. Tapping a header
 * expands or collapses that group in place.
 */
package com.qualedor.isport.coach.ui.contacts

import android.view.View
import android.widget.ImageView
import com.base.adapter.MyBaseViewHolder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.AgencyContact
import com.qualedor.isport.coach.bean.ContactsList

class CoachContactAdapter: BaseMultiItemQuickAdapter<MultiItemEntity, MyBaseViewHolder>(arrayListOf())
{
    init {
        addItemType(1, R.layout.contacts_group_item)
        addItemType(2, R.layout.coach_contacts_item)
    }

    override fun convert(helper: MyBaseViewHolder?, item: MultiItemEntity?) {
        // Skips binding when the library passes a null item or holder, so the casts below never
        // see null.
        if (item == null || helper == null)  return
        when(helper.itemViewType)
        {
            1 -> {
                // Type 1 rows must be ContactsList items, or this cast throws ClassCastException.
                val contactGroup = item as ContactsList
                val groupName = contactGroup.agenctName
                helper.setText(R.id.tv_group_name, groupName)
                helper.setImageResource(R.id.iv_arrow,
                        if (contactGroup.isExpanded)
                            R.drawable.icon_green_down_arrow
                        else
                            R.drawable.icon_gray_right_arrow)
                helper.itemView.setOnClickListener {
                    // The position is read when the click happens, not captured at bind time,
                    // because expanding or collapsing rows above can shift this header's position.
                    val pos = helper.adapterPosition
                    if (contactGroup.isExpanded)
                        collapse(pos)
                    else
                        expand(pos)
                }
            }
            2 -> {
                val contact = item as AgencyContact
                val imgEdit = helper.getView<ImageView>(R.id.imgManage)
                // The page puts a single group at position 0. Once that group is expanded,
                // position 1 is its first contact, so only that row shows the manage icon.
                // INVISIBLE keeps the icon's space in every other row.
                if (helper.adapterPosition == 1) {
                    imgEdit.visibility = View.VISIBLE

                } else {
                    imgEdit.visibility = View.INVISIBLE
                }
                helper.setText(R.id.tv_coach_name, contact.contactName)
                helper.setText(R.id.tv_coach_phone, contact.contactMobile)
            }
        }
    }
}
