/*
 * Hosts two MessageListPage tabs, built with classify values 1 and 4 and titled from the
 * message_classify array, and marks each tab with a dot while it has unread messages. Unread
 * counts are fetched once in initialize. They are fetched again whenever a "MsgUpdate" event
 * arrives, which MessageListPage emits after marking a message read.
 */
package com.qualedor.isport.coach.ui.message

import android.support.v4.app.Fragment
import com.base.adapter.FragmentsAdapter
import com.base.fragment.BaseFragment
import com.base.widget.CstViewPager
import com.blankj.utilcode.util.ScreenUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.messageClassify
import com.qualedor.isport.coach.net.Retrofits
import com.flyco.tablayout.SlidingTabLayout
import com.lsxiao.apollo.core.annotations.Receive
import org.jetbrains.anko.bundleOf

class MessageMainPage : BaseFragment() {

    override fun initialize() {
        registerEvent()
        setPageTitle(R.string.message_notice)
        initTabs()
        getMsgNum()
    }

    private fun initTabs() {
        view!!.findViewById<CstViewPager>(R.id.viewPager).adapter = FragmentsAdapter(childFragmentManager, arrayListOf<Fragment>(
                MessageListPage().apply { arguments = bundleOf(messageClassify to 1) },
                MessageListPage().apply { arguments = bundleOf(messageClassify to 4) }))
        view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(view!!.findViewById<CstViewPager>(R.id.viewPager), resources.getStringArray(R.array.message_classify))
        // Each tab gets one fifth of the screen width, for example 1080px gives 216px (72dp at 3x).
        view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).setTabWidth(ScreenUtils.getScreenWidth() / 5 / resources.displayMetrics.density)
    }

    /**
     * Tab 0's dot follows agencyMsgCount and tab 1's dot follows systemMsgCount. A count of zero
     * hides the dot and any other value shows it, and both dot margins are set again on every
     * response.
     */
    private fun getMsgNum() {
        requestNet(Retrofits.request().getUnreadMsgCount(), {
            if (it.agencyMsgCount == 0) {
                view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).hideMsg(0)
            } else {
                view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).showDot(0)
            }
            if (it.systemMsgCount == 0) {
                view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).hideMsg(1)
            } else {
                view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).showDot(1)
            }
            view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).setMsgMargin(0, -1f, 0f)
            view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).setMsgMargin(1, -1f, 0f)
        })
    }

    /**
     * Received when a list page has marked a message read, so the dots are refreshed from the
     * server's new counts.
     */
    @Receive("MsgUpdate")
    fun msgUpdate() {
        getMsgNum()
    }

    override fun getLayoutRes(): Int = R.layout.message_page_layout
}
