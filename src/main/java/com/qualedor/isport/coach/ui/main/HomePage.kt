/*
 * Shows a coach's home screen; setAgencyData starts the work once the agency list arrives. It sets
 * the current agency's name and the agency picker, then loads the day's sessions and the unread
 * count. Sessions come from myCurriculum for the agency, the coach and selectTime, fill
 * CurriculumAdapter, and a tap on one opens its course detail. Apollo events refresh parts later:
 * a new date or agency reloads the sessions, MsgUpdate and each return to view reload the count,
 * and loginOut clears the screen.
 */
package com.qualedor.isport.coach.ui.main

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.base.util.addDivider
import com.base.util.setVisible
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Agency
import com.qualedor.isport.coach.bean.Message
import com.qualedor.isport.coach.bean.MyCurriculumBean
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.ui.message.MessageMainPage
import com.qualedor.isport.coach.util.GoActionUtils
import com.qualedor.isport.coach.util.getAgencyId
import com.qualedor.isport.coach.util.getCoachId
import com.lsxiao.apollo.core.annotations.Receive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 首页: the coach's class sessions of one day (today until another date is chosen), the scrolling
 * messages, the message entry with the unread count, and the agency choice.
 */
class HomePage : BaseFragment() {

    /**
     * Created on the first setAgencyData and only given new data after that; loginOut drops it, so
     * the next agency list builds a new one.
     */
    var selectPopup: AgencySelectPopup? = null
    /**
     * Starts as today's date in yyyy-MM-dd form; the same string goes to the date picker, the date
     * label and the session request.
     */
    private var selectTime = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    private val mAdapter = CurriculumAdapter()

    override fun getLayoutRes(): Int = R.layout.home_page

    override fun initialize() {
        hidePageTitle()
        registerEvent()
        view!!.findViewById<RecyclerView>(R.id.curriculumRecycler).apply {
            layoutManager = LinearLayoutManager(mContext)
            addDivider(R.color.transparent, 10f)
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position)?.apply {
                // The item's curriculum id, course_vanish, extend_id and state are passed on
                // unchanged.
                GoActionUtils.goCourseDetailNew(this@HomePage, curriculum_id, course_vanish, extend_id, state)
            }
        }
        view!!.findViewById<TextView>(R.id.tvSelectDate).text = selectTime
        view!!.findViewById<TextView>(R.id.tvSelectDate).setOnClickListener {
            // The picker is handed the date now shown, to start from.
            GoActionUtils.goHomeSelectDate(this, selectTime)
        }
        view!!.findViewById<View>(R.id.rlMsg).setOnClickListener {
            // Messages open only for a user that GoActionUtils.isLogin accepts.
            if (GoActionUtils.isLogin(this)) startFrag<MessageMainPage>()
        }
    }

    fun setAgencyData(agencyList: List<Agency>) {
        // The label names the agency whose id matches getAgencyId(), compared as strings; if none
        // matches, the label keeps its old text.
        agencyList.find { it.agencyId == getAgencyId().toString() }?.apply {
            view!!.findViewById<TextView>(R.id.tvCurrentAgency).text = agencyName
        }
        // With one agency or none, the arrow hides and a tap on the top bar does nothing.
        view!!.findViewById<ImageView>(R.id.imgSelect).setVisible(agencyList.size > 1)
        view!!.findViewById<LinearLayout>(R.id.llTop).setOnClickListener {
            if (agencyList.size > 1) selectPopup?.showPopupWindow(it)
        }
        if (selectPopup != null) selectPopup?.setAgencyData(agencyList)
        else selectPopup = AgencySelectPopup(mContext, agencyList)
        // Sessions and the count are loaded only once the agency data is in place.
        getCurriculum()
        getMsgNum()
    }

    fun setMarqueeMsg(messages: List<Message>?) {
        view!!.findViewById<TextView>(R.id.tvMarquee).apply {
            text = messages?.joinToString("      ") { it.msgTitle ?: "" }
            // A marquee only runs while its view is selected.
            isSelected = true
        }
    }

    private fun getCurriculum() {
        // With agency id 0 no request goes out, and the list keeps what it already shows.
        if (getAgencyId() == 0) return
        requestNet(Retrofits.request().myCurriculum(getAgencyId(), getCoachId().toString(), selectTime), {
            // The whole list is replaced, and the no-course note shows only when the day has no
            // sessions.
            mAdapter.replaceData(it.curriculum_list)
            view!!.findViewById<TextView>(R.id.tvNoCourse).setVisible(it.curriculum_list.isEmpty())
        })
    }

    private fun getMsgNum() {
        requestNet(Retrofits.request().getUnreadMsgCount(), {
            // Agency and system unread counts are added: 60 + 50 shows 99+, 3 + 0 shows 3, and 0
            // hides the badge.
            val num = it.agencyMsgCount + it.systemMsgCount
            view!!.findViewById<TextView>(R.id.tvMsgCount).apply {
                text = if (num > 99) "99+" else num.toString()
                setVisible(num > 0)
            }
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The count refreshes each time the page becomes visible again, but only for a logged-in
        // user.
        if (isLogin()) getMsgNum()
    }

    @Receive("MsgUpdate")
    fun msgUpdate() {
        getMsgNum()
    }

    @Receive("agencySwitch")
    fun switchAgency(agency: Agency) {
        // getCurriculum reads getAgencyId(), not this agency, so the stored id must already be the
        // new one.
        view!!.findViewById<TextView>(R.id.tvCurrentAgency).text = agency.agencyName
        getCurriculum()
    }

    @Receive("HomeSelectTime")
    fun homeSelectTime(time: String) {
        // The new date is kept, so a later agency switch loads the same day.
        selectTime = time
        view!!.findViewById<TextView>(R.id.tvSelectDate).text = time
        getCurriculum()
    }

    @Receive("loginOut")
    fun loginOut() {
        // selectTime and its label stay; only the agency, the picker arrow, the marquee, the badge
        // and the session list are cleared.
        view!!.findViewById<ImageView>(R.id.imgSelect).setVisible(false)
        view!!.findViewById<TextView>(R.id.tvCurrentAgency).text = null
        view!!.findViewById<TextView>(R.id.tvMarquee).text = null
        view!!.findViewById<TextView>(R.id.tvMsgCount).setVisible(false)
        mAdapter.replaceData(emptyList())
        selectPopup = null
    }

    inner class CurriculumAdapter : BaseRecyclerAdapter<MyCurriculumBean>(R.layout.home_curriculum_item) {
        override fun convert(helper: MyBaseViewHolder?, item: MyCurriculumBean?) {
            item?.let {
                helper?.setText(R.id.tv_course_name, it.course_name)
                // The time reads start-end, built from the two period strings.
                helper?.setText(R.id.tv_course_time, "${it.period_start_str}-${it.period_end_str}")
                helper?.setText(R.id.tv_course_state, it.state)
                // Course type, agency and student count are joined on one line, with the count as
                // 学员N人.
                helper?.setText(R.id.tv_course_info, "${it.course_type_str}  ${it.agency_name}  学员${it.student_count}人")
            }
        }
    }
}
