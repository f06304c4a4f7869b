/*
 * Chat contacts page for the coach. setAgencyData or an agencySwitch event loads the groups of the
 * current agency. markUnread recomputes the unread flags from the chat conversation list whenever
 * the page is shown or an UpdateMsgChange event arrives. The adapter holds the groups, and
 * markUnread changes them in place before redrawing the whole list.
 */
package com.qualedor.isport.coach.ui.main

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Agency
import com.qualedor.isport.coach.bean.ChatGroup
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.getAgencyId
import com.qualedor.isport.coach.util.getCoachId
import com.lsxiao.apollo.core.annotations.Receive
import com.weltator.lib.ui.huanxin.HxMethods

/**
 * 交流: the coach's course groups (and the agency's consulting group) with their members; a member
 * opens the chat, and unread chats are marked on the member and its group.
 */
class ExchangePage : BaseFragment() {

    private lateinit var mAdapter: ExchangeMemberAdapter

    override fun getLayoutRes(): Int = R.layout.exchange_page

    override fun initialize() {
        hidePageTitle()
        registerEvent()
        mAdapter = ExchangeMemberAdapter(this)
        view!!.findViewById<RecyclerView>(R.id.exchangeRecycler).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
    }

    fun setAgencyData(agencyList: List<Agency>) {
        agencyList.find { it.agencyId == getAgencyId().toString() }?.apply {
            view!!.findViewById<TextView>(R.id.tvCurrentAgency).text = agencyName
        }
        getExchangeList()
    }

    private fun getExchangeList() {
        // With an agency id of 0 the request is skipped and the list keeps its current rows.
        if (getAgencyId() == 0) return
        requestNet(Retrofits.request().getExchangeList(getAgencyId(), getCoachId()), {
            // The consulting group comes first, then one group per course.
            val groups = listOfNotNull(it.consultingGroup) + (it.courseList ?: emptyList())
            mAdapter.replaceData(groups)
            markUnread()
        })
    }

    /** Marks members with unread chat messages, and the groups that hold them. */
    private fun markUnread() {
        // Ids of conversations with unread messages, which are matched against each member's chat
        // id.
        val unread = HxMethods.loadConversationList().filter { it.unreadMsgCount > 0 }.map { it.conversationId() }
        for (group in mAdapter.data.filterIsInstance<ChatGroup>()) {
            // Each flag is reset, not only set, so a member whose chat has since been read is
            // cleared.
            group.studentList?.forEach { it.isUnRead = it.memberHxId in unread }
            // A group with no student list counts as read.
            group.isUnRead = group.studentList?.any { it.isUnRead } == true
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Rechecked each time the page becomes visible, so the flags follow chats that changed while
     * it was hidden.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        markUnread()
    }

    @Receive("UpdateMsgChange")
    fun updateMsgChange() {
        markUnread()
    }

    @Receive("agencySwitch")
    fun switchAgency(agency: Agency) {
        view!!.findViewById<TextView>(R.id.tvCurrentAgency).text = agency.agencyName
        getExchangeList()
    }

    @Receive("loginOut")
    fun loginOut() {
        // On logout the agency label and the list are emptied; nothing reloads until another event
        // or a call to setAgencyData.
        view!!.findViewById<TextView>(R.id.tvCurrentAgency).text = null
        mAdapter.replaceData(emptyList())
    }
}
