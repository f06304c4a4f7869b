package com.qualedor.isport.coach.ui.main

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ChatGroup
import com.qualedor.isport.coach.bean.ChatMember
import com.qualedor.isport.coach.util.GoActionUtils

class ExchangeMemberAdapter(var frg: BaseFragment) :
        BaseMultiItemQuickAdapter<MultiItemEntity, MyBaseViewHolder>(java.util.ArrayList<MultiItemEntity>()) {
    init {
        addItemType(1, R.layout.exchange_list_group_item)
        addItemType(2, R.layout.exchange_list_member_item)
    }

    override fun convert(helper: MyBaseViewHolder?, item: MultiItemEntity?) {
        if (item == null || helper == null)
            return

        // Type 1 rows must hold ChatGroup and type 2 rows ChatMember, or the cast throws.
        when (helper.itemViewType) {
            1 -> {
                val chatGroup = item as ChatGroup

                val expandMemberListRv = helper.getView<RecyclerView>(R.id.rv_exchange_member)
                expandMemberListRv.layoutManager = LinearLayoutManager(mContext)
                // 组名
                helper.setText(R.id.tv_group_name, chatGroup.courseName)
                // 箭头
                helper.setImageResource(R.id.iv_arrow, if (chatGroup.isExpanded) R.drawable.icon_gray_down_arrow else R.drawable.icon_gray_right_arrow)
                expandMemberListRv.isNestedScrollingEnabled = true
                helper.adapterPosition

                helper.itemView?.setOnClickListener {

                    chatGroup.isExpanded = !chatGroup.isExpanded

                    if (chatGroup.isExpanded)
                        expandMemberListRv.visibility = View.VISIBLE
                    else
                        expandMemberListRv.visibility = View.GONE
                    // Rebinding every row redraws the arrow icon from isExpanded, because the
                    // click handler only changes the list's visibility.
                    notifyDataSetChanged()
                }

                // Visibility is set on every bind because recycled views keep the previous group's
                // state.
                if (chatGroup.isExpanded)
                    expandMemberListRv.visibility = View.VISIBLE
                else
                    expandMemberListRv.visibility = View.GONE
                // studentList must not be null, or binding throws. Each bind builds a new nested
                // adapter.
                val exchangeTypeMemberAdapter = ExchangeTypeMemberAdapter(chatGroup.studentList!!, frg)
                expandMemberListRv.adapter = exchangeTypeMemberAdapter

                if (chatGroup.isUnRead) {
                    helper.setVisible(R.id.tvMsgMind, true)
                } else {
                    helper.setVisible(R.id.tvMsgMind, false)
                }
            }
            2 -> {
                val chatMember = item as ChatMember
                helper.showGlideImage(R.id.iv_member_avatar, chatMember.memberAvatar, true)
                helper.setText(R.id.tv_member_name, chatMember.memberName)
                // getOrNull gives null past the end, so the last row of the list has no divider. A
                // member row followed by a group row has none either.
                val nextItem = mData.getOrNull(helper.adapterPosition + 1)
                helper.setVisible(R.id.v_line, (nextItem != null && nextItem.itemType == 2))

                helper.view?.setOnClickListener {
                    // The id, name and avatar must all be non-null, or the tap throws.
                    GoActionUtils.goChat(frg, mContext, chatMember.memberHxId!!, chatMember.memberName!!, chatMember.memberAvatar!!)
                }

                if (chatMember.isUnRead) {
                    helper.setVisible(R.id.tvMsgMind, true)
                } else {
                    helper.setVisible(R.id.tvMsgMind, false)
                }
            }
            else -> {
            }
        }
    }


    private
    fun collapse(pos: Int, arrow: ImageView) {

        val collapse = AnimationUtils.loadAnimation(mContext, R.anim.arrow_rotate_down_to_right)
        // Keeps the arrow at its rotated angle after the animation ends.
        collapse.fillAfter = true
        arrow.startAnimation(collapse)
    }

    private
    fun expand(pos: Int, arrow: ImageView) {
        val expand = AnimationUtils.loadAnimation(mContext, R.anim.arrow_rotate_right_to_down)
        expand.fillAfter = true
        arrow.startAnimation(expand)
    }
}
