/*
 * Shows a coach's training calendar and, below it, the training classes for the selected day,
 * where each row's operation button opens task publishing. The selected date string is shared
 * state: each calendar selection rewrites it, then clears the list and reloads. Month changes
 * fetch that month's class days and mark them on the calendar through a shared scheme map. A back
 * press closes the year picker before falling through to the base handling.
 */
package com.qualedor.isport.coach.ui.train

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.fragment.BaseFragment
import com.base.util.addDivider
import com.base.util.setVisible
import com.base.util.UserInfoUtil
import com.base.widget.StateView
import com.blankj.utilcode.util.TimeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.AppMethods
import com.qualedor.isport.coach.util.GoActionUtils
import com.qualedor.isport.coach.util.getCoachId
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import kotlinx.android.synthetic.main.train_task_page.*
import java.text.SimpleDateFormat
import java.util.Hashtable
import java.util.Locale

/**
 * 教练训练日历
 * TrainTaskPage
 */
class TrainTaskPage : BaseFragment(), CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener {
    private lateinit var mAdapter: TrainCourseAdapter
    /**
     * Defaults to today in yyyy-MM-dd. onCalendarSelect rewrites it in the same format, so the
     * list request always receives one date shape.
     */
    private var selectedDate = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
    private lateinit var mStateView: StateView

    override fun getLayoutRes(): Int {
        return R.layout.train_task_page
    }

    override fun initialize() {
        setPageTitle(getString(R.string.train_task))
        setLightBarColor(R.color.colorAccent)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mStateView = StateView(mContext)
        mAdapter = TrainCourseAdapter().apply {
            setEmptyView(mStateView)
            // getOrNull means a position outside the current data does nothing instead of
            // throwing.
            setOnItemChildClickListener { adapter, v, position ->
                if (v.id == R.id.btn_operation) {
                    //发布训练任务
                    data.getOrNull(position)?.apply { GoActionUtils.goPublishTask(this@TrainTaskPage, this) }
                }
            }
        }
        recyclerView.adapter = mAdapter
        recyclerView.addDivider(R.color.transparent, 15f)
        mStateView.showLoading()
        // The calendar reports its selection as soon as the listener is set, so the list must
        // exist first.
        initCalendar()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getCourseData()
    }

    private fun getCourseData() {
        // The page size is fixed at 15, and pageNum stays 1 in this class, so each request asks
        // for the first page of the selected day.
        requestNet(Retrofits.request().getTrainTaskList(selectedDate, getCoachId(), PAGE_SIZE, pageNum), {
            // A null list ends the request in the empty state and leaves whatever the adapter
            // already holds.
            if (it.classRecordList == null) {
                mStateView.showEmpty()
                return@requestNet
            }
            it.classRecordList?.also { list ->
                mAdapter.replaceData(list)
                // This leaves the loading state. Because mStateView is the adapter's empty view,
                // it is meant to appear only when the replaced list has no items.
                mStateView.showEmpty()
            }
        })
    }

    private fun initCalendar() {
        tvMonthDay.text = getString(R.string.month_value, calendarView.curMonth)
        // curYear seeds the year picker opened by either header label.
        curYear = calendarView.curYear
        tvYear.text = getString(R.string.year_value, curYear)
        val clickToShowYearPickListener = View.OnClickListener {
            // The month label is hidden only while the calendar is expanded, and onMonthChange
            // shows it again.
            if (calendarLayout.isExpand) {
                tvMonthDay.setVisible(false)
            }
            calendarView.showYearSelectLayout(curYear)
        }
        tvMonthDay.setOnClickListener(clickToShowYearPickListener)
        tvYear.setOnClickListener(clickToShowYearPickListener)
        calendarView.setOnYearChangeListener(this)
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnMonthChangeListener(this)
    }

    private var curYear = 0

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        //日期选择
        calendar?.also {
            // Month and day are zero-padded, so year Y, month 3, day 7 becomes "Y-03-07".
            selectedDate = "${it.year}-${if (it.month >= 10) "${it.month}" else "0${it.month}"}-${if (it.day >= 10) "${it.day}" else "0${it.day}"}"
            // The old day's rows are cleared and loading is shown before the request, so stale
            // classes never sit under the new date.
            mAdapter.clear()
            mStateView.showLoading()
            getCourseData()
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {}

    /**
     * This only relabels the year while browsing. curYear changes on the next month change.
     */
    override fun onYearChange(year: Int) {
        tvYear.text = getString(R.string.year_value, year)
    }

    override fun onMonthChange(year: Int, month: Int) {
        curYear = year
        tvMonthDay.setVisible(true)
        tvYear.text = getString(R.string.year_value, year)
        tvMonthDay.text = getString(R.string.month_value, month)
        //月份改变
        getCalendar(this, year, month)
    }

    override fun onBackPressedSupport(): Boolean {
        // Consumes the back press to close the year picker.
        if (calendarView.isYearSelectLayoutVisible) {
            calendarView.closeYearSelectLayout()
            return true
        }
        return super.onBackPressedSupport()
    }

    /**
     * Keys are each Calendar's toString, so the same day overwrites its entry. Entries are never
     * removed, so every fetched month's marks are resent to setSchemeDate.
     */
    val map = Hashtable<String, Calendar>()
    private val PAGE_SIZE = 15
    private var pageNum = 1

    private fun getCalendar(frg: BaseFragment, year: Int = calendarView.curYear, month: Int = calendarView.curMonth) {
        // Throws if the returned string has fewer than two comma-separated parts. The first two
        // parts become the first two request arguments.
        val scheme = AppMethods.getMonthStar(year, month).split(",")
        requestNet(Retrofits.request().getcoachtraintaskcalendar(scheme[0], scheme[1], UserInfoUtil.getInstance().coachId.toString()), {
            for (item in it) {
                // classtime must hold year-month-day numbers separated by "-". Otherwise indexing
                // or toInt throws.
                val date = item.classtime.split("-")
                val value = AppMethods.getSchemeCalendar(
                        year = date[0].toInt(),
                        month = date[1].toInt(),
                        day = date[2].toInt(),
                        color = -0xfeeeee, text = "有")
                map[value.toString()] = value
            }
            calendarView.setSchemeDate(map)
        }, true)
    }
}
