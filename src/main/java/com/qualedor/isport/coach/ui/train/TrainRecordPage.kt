/*
 * Shows a coach's training records for one day picked on a calendar, with the calendar marking the
 * days that have classes. initialize wires the list, the adapter with a state view and the
 * calendar listeners. The first record request runs in onLazyInitView with today's date. Picking a
 * day rebuilds selectedDate, clears the list and requests again. Changing month updates the labels
 * and fetches that month's class days into the shared map.
 */
package com.qualedor.isport.coach.ui.train

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.base.fragment.BaseFragment
import com.base.util.UserInfoUtil
import com.base.util.setVisible
import com.base.widget.StateView
import com.blankj.utilcode.util.TimeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.trainTaskId
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.AppMethods
import com.qualedor.isport.coach.util.getCoachId
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.lsxiao.apollo.core.annotations.Receive
import kotlinx.android.synthetic.main.train_task_page.*

import java.text.SimpleDateFormat
import java.util.Hashtable
import java.util.Locale

class TrainRecordPage : BaseFragment(), CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener,
    CalendarView.OnMonthChangeListener {

    override fun getLayoutRes(): Int = R.layout.train_task_page

    override fun initialize() {
        setPageTitle(R.string.train_record)
        setLightBarColor(R.color.colorAccent)
        registerEvent()
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mStateView = StateView(mContext)
        mAdapter = TrainRecordAdapter(this)
        mAdapter.setEmptyView(mStateView)
        recyclerView.adapter = mAdapter
        mStateView.showLoading()
        // After the adapter exists: the calendar reports its selected day as soon as it is listened to.
        initCalendar()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        request()
    }

    /**
     * Starts as today in yyyy-MM-dd form; onCalendarSelect later replaces it with the same
     * zero-padded format, so the request always gets one date shape.
     */
    private var selectedDate =
        TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))

    private var pageNum = 1
    private val PAGE_SIZE = 15

    private fun request() {
        Retrofits.request().getTrainRecord(selectedDate, getCoachId())
            .requestNet {
                // An empty result shows the empty state; otherwise replaceData swaps in the whole
                // list, so no rows from a previously chosen day remain.
                if (it.bargainertask_list.isEmpty()) {
                    mStateView.showEmpty()
                } else {
                    mStateView.showContentView()
                    mAdapter.replaceData(it.bargainertask_list)
                }
            }
    }

    private fun initCalendar() {
        tvMonthDay.text = getString(R.string.month_value, calendarView.curMonth)

        curYear = calendarView.curYear
        tvYear.text = getString(R.string.year_value, curYear)

        // Both labels share this handler. When the calendar is expanded, the month label is hidden
        // before the year picker opens; onMonthChange makes it visible again.
        val listener: (View?) -> Unit = {
            if (calendarLayout.isExpand) {
                tvMonthDay.setVisible(false)
            }
            calendarView.showYearSelectLayout(curYear)
        }
        tvMonthDay.setOnClickListener(listener)
        tvYear.setOnClickListener(listener)
        calendarView.setOnYearChangeListener(this)
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnMonthChangeListener(this)
    }

    /**
     * Holds the year of the month on screen, so the year picker opens at that year rather than the
     * current one.
     */
    var curYear = 0

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        if (calendar == null) return
        // Month and day below 10 get a leading zero, e.g. month 3 and day 7 become "03" and "07",
        // matching the initial yyyy-MM-dd value.
        selectedDate = StringBuilder()
            .append(calendar.year).append("-")
            .append(
                if (calendar.month >= 10) {
                    calendar.month
                } else {
                    "0${calendar.month}"
                }
            ).append("-")
            .append(
                if (calendar.day >= 10) {
                    calendar.day
                } else {
                    "0${calendar.day}"
                }
            ).toString()
        // Clearing first keeps the old day's rows from showing while the new request is pending.
        mAdapter.clear()
        mStateView.showLoading()
        request()
    }

    override fun onYearChange(year: Int) {
        // Only the label changes here; curYear is updated in onMonthChange.
        tvYear.text = getString(R.string.year_value, year)
    }

    override fun onMonthChange(year: Int, month: Int) {
        curYear = year
        tvMonthDay.setVisible(true)
        tvYear.text = getString(R.string.year_value, year)
        tvMonthDay.text = getString(R.string.month_value, month)
        // Loads the class days for the month now shown so they are marked.
        getCalendar(this, year, month)
    }

    override fun onBackPressedSupport(): Boolean {
        // While the year picker is open, Back closes it and consumes the press instead of leaving
        // the page.
        return if (calendarView.isYearSelectLayoutVisible) {
            calendarView.closeYearSelectLayout()
            true
        } else {
            super.onBackPressedSupport()
        }
    }

    private lateinit var mStateView: StateView;

    private lateinit var mAdapter: TrainRecordAdapter

    /**
     * Keyed by the scheme calendar's toString, so a day fetched twice overwrites its entry.
     * Entries are never removed, so each setSchemeDate call marks every day fetched so far across
     * all months.
     */
    val map = Hashtable<String, Calendar>()

    /**
     * Opens the detail page for a task id sent on the "trainDetail" event, passing it under
     * trainTaskId; registerEvent in initialize sets up this receiver.
     */
    @Receive("trainDetail")
    fun goTrainRecordDetail(taskId: String) {
        startFrag(TrainRecordDetail::class.java, trainTaskId to taskId)
    }

    //请求日历
    private fun getCalendar(
        frg: BaseFragment,
        year: Int = calendarView.curYear,
        month: Int = calendarView.curMonth
    ) {
        // The result is split on commas, and its first two pieces are passed as the two range
        // arguments of the request.
        var list = AppMethods.getMonthStar(year, month).split(",")
        Retrofits.request().getcoachtraintaskcalendar2(
            list[0], list[1],
            UserInfoUtil.getInstance().coachId.toString()
        )
            .requestNet({
                //查询当月上课时间
                for (item in it) {
                    // classtime is split on "-" into year, month and day, each parsed with toInt;
                    // a part that isn't a number throws NumberFormatException.
                    val classtime = item.classtime.split("-")
                    var calendar = AppMethods.getSchemeCalendar(
                        classtime[0].toInt(),
                        classtime[1].toInt(),
                        classtime[2].toInt(),
                        -16707310, "有"
                    )
                    map[calendar.toString()] = calendar
                }
                calendarView.setSchemeDate(map)
            }, isLoadingDialog = true)
    }
}
