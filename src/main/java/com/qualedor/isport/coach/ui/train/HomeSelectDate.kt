/*
 * Shows a month calendar for choosing a day and hands the chosen day back to the screen that
 * opened it. The page starts at today or at the yyyy-MM-dd "time" argument and scrolls the
 * calendar to that day. Each month change requests that month's coach training tasks and marks
 * their days on the calendar. After the first two selection callbacks, a selection is sent as the
 * Apollo "HomeSelectTime" event and the page is left. A list adapter is also set up whose
 * operation button opens publishing for its row.
 */
package com.qualedor.isport.coach.ui.train

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.base.util.addDivider
import com.base.util.setVisible
import com.blankj.utilcode.util.TimeUtils
import com.base.util.UserInfoUtil
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.AppMethods
import com.qualedor.isport.coach.util.GoActionUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.lsxiao.apollo.core.Apollo
import kotlinx.android.synthetic.main.home_select_date.*
import java.text.SimpleDateFormat
import java.util.Hashtable
import java.util.Locale

/**
 * @name: HomeSelectDate
 * @packageName: com.qualedor.isport.coach.ui.train
 */
class HomeSelectDate : BaseFragment(), CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener {

    /**
     * Assigned in initialize; reading it before then throws.
     */
    private lateinit var mAdapter : TrainCourseAdapter

    override fun initialize() {
        setPageTitle("选择日期")
        setLightBarColor(R.color.colorAccent)
        // The "time" argument replaces the default of today; without it today stays.
        selectedDate = arguments?.getString("time") ?: selectedDate
        initCalendar()
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        var adapter = TrainCourseAdapter()
        // Only btn_operation is handled, and getOrNull turns a position outside the data into a
        // no-op.
        adapter.setOnItemChildClickListener { baseAdapter, view, i ->
            when (view.id) {
                R.id.btn_operation -> {
                    adapter.data.getOrNull(i)?.apply {
                        GoActionUtils.goPublishTask(this@HomeSelectDate,this)
                    }

                }
            }
        }
        mAdapter = adapter
        recyclerView.adapter = mAdapter
        recyclerView.addDivider(R.color.transparent,15f)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getCourseData()
    }

    //当前年份
    private var curYear = 0
    /**
     * Both the month and the year labels open the year picker at curYear. While the calendar is
     * expanded the month label is hidden first, and onMonthChange shows it again.
     */
    private fun initCalendar() {
        tvMonthDay.text = getString(R.string.month_value,calendarView.curMonth)
        curYear = calendarView.curYear
        tvYear.text =  getString(R.string.year_value,curYear)
        tvMonthDay.setOnClickListener {
            if (calendarLayout.isExpand) {
                tvMonthDay.setVisible(false)
            }
            calendarView.showYearSelectLayout(curYear)
        }
        tvYear.setOnClickListener {
            if (calendarLayout.isExpand) {
                tvMonthDay.setVisible(false)
            }
            calendarView.showYearSelectLayout(curYear)
        }
        calendarView.setOnYearChangeListener(this)
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnMonthChangeListener(this)
        // selectedDate must split on "-" into three numeric parts, so parts "03" and "05" become 3
        // and 5. Fewer parts or non-digits throw here.
        selectedDate!!.split("-").apply {
            calendarView.scrollToCalendar(get(0).toInt(), get(1).toInt(), get(2).toInt())
        }
    }

    private fun getCourseData() {
    }

    //选中回调次数，前两次不处理
    var num = 0
    override fun onCalendarOutOfRange(calendar: Calendar?) {


    }

    /**
     * A null calendar neither counts toward num nor selects anything. Once num has reached 2,
     * every later non-null callback selects.
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {

        if (calendar != null) {
            if (num<2){
                num++
            }else{
                // Month and day are zero-padded, so month 3, day 5 gives "year-03-05", the
                // yyyy-MM-dd of the default.
                selectedDate = String.format("%d-%02d-%02d", calendar.year, calendar.month, calendar.day)
                Apollo.emit("HomeSelectTime",this!!.selectedDate!!)
                // If the year picker is open, this only closes it; otherwise the page is left.
                onBackPressedSupport()

            }
        }
    }

    override fun onYearChange(year: Int) {
        tvYear.text = getString(R.string.year_value, year)
    }

    /**
     * curYear is kept in step so the labels reopen the year picker at the year being shown.
     */
    override fun onMonthChange(year: Int, month: Int) {
        curYear = year
        tvMonthDay.setVisible(true)
        tvYear.text = getString(R.string.year_value,year)
        tvMonthDay.text =getString(R.string.month_value,month)
        getCalendar(this, year, month)
    }
    /**
     * Marked days are keyed by the Calendar's string form. Entries from months already visited
     * stay, and a day fetched twice replaces its own entry, so the whole accumulated map is handed
     * to setSchemeDate each time.
     */
    val map = Hashtable<String, Calendar>()
    override fun onBackPressedSupport(): Boolean {
        return if (calendarView.isYearSelectLayoutVisible) {
            calendarView.closeYearSelectLayout()
            true
        } else {
            super.onBackPressedSupport()
        }
    }

    private var selectedDate: String? = TimeUtils.getNowString(
        SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.getDefault()
        )
    )

    private fun getCalendar(frg: BaseFragment, year : Int=calendarView.curYear, month : Int= calendarView.curMonth) {
        // AppMethods.getMonthStar returns one comma-separated string. Part 0 is sent as
        // period_start and part 1 as period_end.
        var monthStar = AppMethods.getMonthStar(year,month).split(",")
        requestNet(
            Retrofits.request().getcoachtraintaskcalendar(period_start = monthStar[0],period_end = monthStar[1],bargainer_id = UserInfoUtil.getInstance().coachId.toString()),
            {
                for (bean in it) {
                    val date = bean.classtime.split("-");
                    // Each task's classtime is split like selectedDate, year-month-day, and its
                    // day is marked with the scheme text "有".
                    val calendar = AppMethods.getSchemeCalendar(date.get(0).toInt(),date.get(1).toInt(),date.get(2).toInt(),0xff011112.toInt(), "有")
                    map.put(calendar.toString(),calendar)
                }
                calendarView.setSchemeDate(map)
            },
            showLoading = true
        )
    }
    override fun getLayoutRes(): Int = R.layout.home_select_date
}
