/*
 * Binds ChatMember items to the member row layout: avatar, name, a divider line and an unread
 * mark. A tap opens the chat with that member through GoActionUtils.goChat, called with the
 * fragment frg.
 */
package com.qualedor.isport.coach.ui.main

import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ChatMember
import com.qualedor.isport.coach.util.GoActionUtils

/**
 * The members of one group in the exchange list; a tap opens the chat with the member.
 */
class ExchangeTypeMemberAdapter(data: List<MultiItemEntity>, var frg: BaseFragment) :
        BaseMultiItemQuickAdapter<MultiItemEntity, MyBaseViewHolder>(data) {
    init {
        // Rows whose item type is 2 use this layout; no other type is registered here.
        addItemType(2, R.layout.exchange_list_member_item)
    }

    override fun convert(helper: MyBaseViewHolder?, item: MultiItemEntity?) {
        // Items that are not ChatMember are left unbound.
        val chatMember = item as? ChatMember ?: return
        helper ?: return
        helper.showGlideImage(R.id.iv_member_avatar, chatMember.memberAvatar, true)
        helper.setText(R.id.tv_member_name, chatMember.memberName)
        // The divider shows under every row but the last: with 3 items, positions 0 and 1 show it
        // and position 2 hides it.
        helper.setVisible(R.id.v_line, helper.adapterPosition < mData.size - 1)
        // The listener is set again on each bind, so a recycled row opens the member it shows now.
        helper.view?.setOnClickListener {
            GoActionUtils.goChat(frg, mContext, chatMember.memberHxId!!, chatMember.memberName!!, chatMember.memberAvatar!!)
        }
        helper.setVisible(R.id.tvMsgMind, chatMember.isUnRead)
    }
}
