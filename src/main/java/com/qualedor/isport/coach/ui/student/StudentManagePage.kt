/*
 * Lists the coach's students one course at a time. Setup builds the list with a loading state view
 * as its empty view, fetches the coach's courses, shows the first course's name and loads that
 * course's students. When several courses come back, tapping the course name opens a selection
 * popup. A "courseSelected" event then swaps the title, clears the list and reloads. Tapping a
 * student opens the detail page with the course and student ids.
 */
package com.qualedor.isport.coach.ui.student

import android.support.v7.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.base.util.getTopAct
import com.base.util.isVisible
import com.base.util.setVisible
import com.base.widget.StateView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Course
import com.qualedor.isport.coach.constant.courseId
import com.qualedor.isport.coach.constant.studentId
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.getAgencyId
import com.qualedor.isport.coach.util.getCoachId
import com.lsxiao.apollo.core.annotations.Receive
import com.base.page.SecondActivity
import com.base.util.Methods
import kotlinx.android.synthetic.main.student_manage_page.*
import org.jetbrains.anko.internals.AnkoInternals
import razerdp.basepopup.BasePopupWindow

class StudentManagePage : BaseFragment() {
    private var mCourseId: Int? = null
    lateinit var mAdapter: StudentsAdapter
    lateinit var stateView: StateView
    /**
     * Built only when the coach has more than one course, so with one course tapping the name only
     * clears its selected state.
     */
    var coursePopup: CourseSelectPopup? = null

    override fun initialize() {
        setLightBarColor(R.color.colorAccent)
        setPageTitle("学员管理")
        registerEvent()
        // Starts in loading and doubles as the adapter's empty view, so it shows until a student
        // list arrives.
        stateView = StateView(mContext).apply { showLoading() }
        studentRecycler.layoutManager = LinearLayoutManager(mContext)
        mAdapter = StudentsAdapter().apply {
            setEmptyView(stateView)
            setOnItemClickListener { baseAdapter, view, i ->
                val item = data.getOrNull(i - headerLayoutCount)
                // Both ids must be present, otherwise the click does nothing.
                if (item?.courseId != null && item.babyId != null) {
                    // The vanish and extend values are passed as they are and may be null.
                    val args = Methods.createBundle(courseId to item.courseId!!, studentId to item.babyId!!,
                        "CourseVanish" to item.myCourseVanish, "ExtendId" to item.myExtendId)
                    // From the main activity the detail page opens in its own activity, otherwise it is pushed as a fragment
                    if (this@StudentManagePage.getTopAct().localClassName.endsWith("MainActivity"))
                        AnkoInternals.internalStartActivity(this@StudentManagePage.mContext, SecondActivity::class.java,
                            arrayOf("bundle" to args, "frag" to StudentDetailPage::class.java))
                    else
                        if (parentFragment == null)
                            // Outside the main activity, a nested page lets its parent push the
                            // detail page, and a top-level page pushes it itself.
                            start(StudentDetailPage::class.java.newInstance().apply { arguments = args })
                        else
                            (parentFragment as BaseFragment).start(StudentDetailPage::class.java.newInstance().apply {
                                arguments = args
                            })
                }
            }
        }
        studentRecycler.adapter = mAdapter
        studentRecycler.addItemDivider(R.color.transparent, R.dimen.dp12)
        studentRecycler.showOriginal()
        initCourses()
        initListener()

    }

    private fun initCourses() {
        requestNet(Retrofits.request().getCourseOfCoach(getAgencyId(), getCoachId()), {
            // With no courses the header stays hidden and the state view switches from loading to
            // empty.
            viewCourseName.setVisible(!it.courseList.isNullOrEmpty())
            if (viewCourseName.isVisible()) {
                it.courseList?.also {
                    // The arrow and popup need at least two courses: one course shows its name
                    // with no arrow and no popup.
                    iv_arrow.setVisible(it.size > 1)
                    if (it.size > 1)
                        coursePopup = CourseSelectPopup(mContext, it)
                }
                // The first course is selected and loaded by default.
                it.courseList?.getOrNull(0)?.also {
                    tvCourse.text = it.courseName
                    getCourseStudent(it)
                }
            } else {
                stateView.showEmpty()
            }
        })
    }

    @Receive("courseSelected")
    fun changeCourse(course: Course) {
        // Clearing before the request keeps the previous course's students from showing while the
        // new list loads.
        tvCourse.text = course.courseName
        mAdapter.clear()
        getCourseStudent(course)
    }

    private fun getCourseStudent(course: Course) {
        // A course without an id loads nothing and leaves the list as it is.
        course.courseId?.also {
            requestNet(Retrofits.request().getCourseStudent(it, course.myCourseVanish, course.myExtendId), {
                // A null student list leaves data and state untouched; otherwise the state view
                // moves to empty, so an empty result no longer reads as loading.
                it.courseStudentList?.apply {
                    mAdapter.replaceData(this)
                    stateView.showEmpty()
                }
            })
        }
    }

    private fun initListener() {
        viewCourseName.setOnClickListener {
            // The header is marked selected only while a popup can open, and the dismiss listener
            // clears it again.
            it.isSelected = coursePopup != null
            coursePopup?.apply {
                showPopupWindow(divide)
                // The listener is set again on every tap and always resets the view that was
                // tapped.
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        it.isSelected = false
                    }
                })
            }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.student_manage_page
    }

}
