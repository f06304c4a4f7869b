/*
 * Shows a paged list of student leave requests for one of the coach's courses, picked from a list
 * of course names. On initialize it fetches the coach's courses, selects the first and calls
 * setText, which shows that course's name and calls loadByAction. getData receives a page number
 * and page size and reads nowCourse to build the request. Picking a course or receiving the named
 * event updates or reuses nowCourse and calls loadByAction again.
 */
package com.qualedor.isport.coach.ui.train

import android.graphics.Color
import android.support.v7.widget.RecyclerView

import com.base.fragment.BaseEasyListFragment
import com.base.widget.StateView
import com.bigkoo.pickerview.OptionsPickerView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.adapter.ApprovalAdapter
import com.qualedor.isport.coach.bean.Course
import com.qualedor.isport.coach.bean.StudenBean
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.AppMethods
import com.qualedor.isport.coach.util.getAgencyId
import com.qualedor.isport.coach.util.getCoachId
import com.lsxiao.apollo.core.annotations.Receive
import kotlinx.android.synthetic.main.teacher_approval.*

class TeacherApproval : BaseEasyListFragment<StudenBean>() {
    var nowCourse: Course? = null
    private var pvCourse: OptionsPickerView<String>? = null
    private var optionsCourse: MutableList<Course> = arrayListOf()
    var dataList = arrayListOf<StudenBean>()
    // Must stay declared after dataList, because list reads dataList and property initializers run
    // in declaration order.
    private var mAdapter = ApprovalAdapter(list, this@TeacherApproval)
    var courseId = ""

    override val recyclerView get() = rvCustom
    override val recycleRefreshView get() =
            refreshLayout

    override val list: java.util.ArrayList<StudenBean> get() = dataList

    override fun getAdapter(): RecyclerView.Adapter<*> = mAdapter

    override val stateView get() = view!!.findViewById<StateView>(R.id.stateView)

    override fun getData(curPage: Int, pageSize: String) {
        // Until a course is selected, or when the coach has none, the list is shown empty and
        // hasMore is false so no further pages are asked for.
        if (nowCourse != null) {
            // pageSize comes in as text and is converted with toInt, so it must hold a number.
            requestNet(Retrofits.request().studentLeaveList(getAgencyId().toString(), nowCourse!!.courseId!!, getCoachId(), pageSize.toInt(), curPage), { it ->
                loadCompete()
                hasMore = it.hasmore
                handData(it.datas?.student_leave_list!!)
            }, false, {
                loadCompete(true)
            })
        } else {
            loadCompete()
            hasMore = false
            handData(arrayListOf())
        }

    }


    override fun initialize() {
        super.initialize()
        registerEvent()
        setPageTitle("审批")
        rlRefreshContent.setBackgroundColor(Color.parseColor("#f6f6f6"))


        //请求课程数据
        requestNet(Retrofits.request().getCourseOfCoach(getAgencyId(), getCoachId()), {
            optionsCourse = it.courseList!!.toMutableList()
            // An empty course list leaves nowCourse null, so getData keeps taking the empty
            // branch.
            if (optionsCourse.isNotEmpty()) {
                nowCourse = optionsCourse[0]
                setText()
            }
        }, true)

        llSelectCourse.setOnClickListener {
            val courseNames = arrayListOf<String>()
            for (optionData in optionsCourse) {
                courseNames.add(optionData.courseName!!)
            }
            // The picker's index matches optionsCourse because courseNames was filled in the same
            // order.
            pvCourse = AppMethods.initPickData(mContext, courseNames) { index ->
                nowCourse = optionsCourse[index];
                setText()
            }
            pvCourse?.show()
        }
    }

    fun setText() {
        // Callers assign nowCourse just before this call, so the !! holds on every path shown.
        tvSelectCourse.text = nowCourse!!.courseName;
        loadByAction()
    }

    // Reloads the current course's list when the named event is received.
    @Receive("TeacherApprovalDetailSuc")
    fun teacherApprovalDetailSuc() {
        loadByAction()
    }

    override fun getLayoutRes() = R.layout.teacher_approval


}
