/*
 * Binds each Message to a message row: title colour, unread marker, time and a check-detail link
 * whose visibility depends on the message category. A full bind goes through convert, which picks
 * every style from whether readMemberId is set. A bind with a non-empty payload goes through
 * onBindViewHolder and only switches the row to read styling, so a row can be marked read without
 * rebinding its text.
 */
package com.qualedor.isport.coach.ui.message

import android.view.View
import android.widget.TextView
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Message

class MessageAdapter : BaseRecyclerAdapter<Message>(R.layout.msg_item_layout) {
    override fun convert(helper: MyBaseViewHolder?, item: Message?) {
        val detailView = helper?.view?.findViewById<TextView>(R.id.tv_check_detail)
        item?.run {
            // A message counts as unread when readMemberId is null or blank; the title colour,
            // marker and link styling below all key off this one flag.
            val unread = readMemberId.isNullOrBlank()
            helper?.setText(R.id.tv_msg_title, item.msgTitle)
            helper?.setTextColor(R.id.tv_msg_title, getColor(if (unread) R.color.main_text_color else R.color.second_text_color))
            helper?.setGone(R.id.iv_unread_sign, unread)
            helper?.setText(R.id.tv_msg_time, msgAddDate)
            //控制详情可见
            msgExtend?.run {
                // The link shows only for the five categories that MessageListPage's click
                // listener opens a screen for; any other category, or a missing msgExtend, hides
                // it.
                when (category) {
                    "course_buy_jl", "pj", "apply_course", "bargainertask", "apply_bargainer" -> {
                        detailView?.visibility = View.VISIBLE
                    }
                    else -> {
                        detailView?.visibility = View.GONE
                    }
                }
            } ?: run { detailView?.visibility = View.GONE }
            //控制详情文字颜色、和图标
            helper?.getView<TextView>(R.id.tv_check_detail)?.run {
                setTextColor(getColor(if (unread) R.color.right_label_red else R.color.third_text_color))
                setCompoundDrawablesWithIntrinsicBounds(0, 0, if (unread) {
                    R.drawable.icon_black_right_arrow
                } else {
                    R.drawable.icon_gray_right_arrow
                }, 0)
            }
        }
    }

    /**
     * Any non-empty payload, such as the "hasRead" one sent after marking a message read, applies
     * the same styling as convert's read branch without looking at the payload's content; an empty
     * payload list falls back to the full bind.
     */
    override fun onBindViewHolder(holder: MyBaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position)
        } else {
            holder.setTextColor(R.id.tv_msg_title, getColor(R.color.second_text_color))
            holder.setGone(R.id.iv_unread_sign, false)
            holder.getView<TextView>(R.id.tv_check_detail)?.run {
                setTextColor(getColor(R.color.third_text_color))
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_gray_right_arrow, 0)
            }
        }
    }
}
