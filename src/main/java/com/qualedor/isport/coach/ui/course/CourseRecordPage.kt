/*
 * Shows a coach's class records for one course at a time, paged through the base recycler
 * fragment. The first getData call loads the coach's courses, shows the first course and its
 * records, and builds a selection popup when there are several. Later calls reload the records of
 * the current course. A course picked elsewhere arrives as a "courseSelected" event in
 * changeCourse, which resets paging and reloads. Tapping a record opens CourseRecordInfoPage with
 * that record's schedule details.
 */
package com.qualedor.isport.coach.ui.course

import android.support.v7.widget.RecyclerView

import com.base.adapter.BaseRecyclerAdapter
import com.base.fragment.BaseFragment
import com.base.fragment.BaseRecyclerFragment
import com.base.page.SecondActivity
import com.base.util.Methods
import com.base.util.getTopAct
import com.base.util.isVisible
import com.base.util.setVisible
import com.base.widget.DataRecycler
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Course
import com.qualedor.isport.coach.constant.courseState
import com.qualedor.isport.coach.constant.scheduleId
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.ui.student.CourseSelectPopup
import com.qualedor.isport.coach.util.getAgencyId
import com.qualedor.isport.coach.util.getCoachId
import com.lsxiao.apollo.core.annotations.Receive
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.class_record_page.view.*

import org.jetbrains.anko.internals.AnkoInternals

import razerdp.basepopup.BasePopupWindow

class CourseRecordPage:BaseRecyclerFragment() {

    /**
     * Created only when the coach has more than one course; while it stays null, every getData
     * call fetches the course list again and rebinds the row click listener.
     */
    var coursePopup:CourseSelectPopup?=null
    /**
     * Course whose records are shown; getData reuses it for refresh and further pages.
     */
    private var mCourse:Course?=null

    /**
     * Both accessors assume the view exists, since getView()!! throws if they run before the
     * layout is inflated or after it is destroyed.
     */
    override fun getRecycler(): RecyclerView = getView()!!.recordRecycler.recyclerview

    override fun getRefreshLayout(): SmartRefreshLayout? = getView()!!.recordRecycler.refreshLayout

    var mAdapter=CourseRecordAdapter()

    override fun getRecyclerAdapter(): BaseRecyclerAdapter<*>? =mAdapter

    override fun initialize() {
        super.initialize()
        setPageTitle(R.string.class_record)
        registerEvent()
        setLightBarColor(R.color.colorAccent)
        mAdapter.apply {
            // A position past the data or a record without a scheduleId is ignored; otherwise the
            // record's state, vanish flag and extend id travel with the schedule id in the bundle.
            setOnItemClickListener { _, _, position ->
                data.getOrNull(position)?.let { record ->
                    record.scheduleId?.let { id ->
                        val bundle = Methods.createBundle(
                                scheduleId to id,
                                courseState to data.getOrNull(position)?.state,
                                "CourseVanish" to data.getOrNull(position)?.myCourseVanish,
                                "ExtendId" to data.getOrNull(position)?.myExtendId)
                        val page: BaseFragment = this@CourseRecordPage
                        // From the main screen the page is hosted in a new SecondActivity,
                        // otherwise it is pushed onto the fragment stack
                        if (page.getTopAct().localClassName.endsWith("MainActivity")) {
                            AnkoInternals.internalStartActivity(page.mContext, SecondActivity::class.java,
                                    arrayOf("bundle" to bundle, "frag" to CourseRecordInfoPage::class.java))
                        } else {
                            // The fresh instance takes the bundle as its arguments; when this page
                            // is nested, the push goes through the parent fragment's stack instead
                            // of this one.
                            val fragment = CourseRecordInfoPage::class.java.newInstance() as BaseFragment
                            fragment.arguments = bundle
                            if (page.parentFragment == null) {
                                page.start(fragment)
                            } else {
                                (page.parentFragment as BaseFragment).start(fragment)
                            }
                        }
                    }
                }
            }
        }
        view!!.findViewById<DataRecycler>(R.id.recordRecycler)
                .addItemDivider(R.color.transparent,R.dimen.activity_horizontal_margin)
    }

    private fun initCourses(){
        // Courses are fetched for the current agency and coach. An empty or missing list hides the
        // course name row and shows an empty record list; otherwise the first course is shown and
        // its records are loaded.
        requestNet(Retrofits.request().getCourseOfCoach(getAgencyId(),getCoachId()),{
            view!!.viewCourseName.setVisible(!it.courseList.isNullOrEmpty())
            if (view!!.viewCourseName.isVisible()){
                it.courseList?.let {courses->
                    view!!.iv_arrow.setVisible(courses.size>1)
                    // Example: with 3 courses the arrow shows and the popup is built; with 1
                    // course the arrow is hidden and coursePopup stays null.
                    if (courses.size>1) coursePopup= CourseSelectPopup(mContext, courses)
                }
                it.courseList?.getOrNull(0)?.let {
                    view!!.tvCourse.text=it.courseName
                    getClassRecords(it)
                    mCourse=it
                }
            }
            else{
                updateData(arrayListOf(), mAdapter)
            }
        })
    }

    private fun getClassRecords(course:Course){
        // Nothing is requested when the course has no courseId. The base class's mPage and
        // pageSize pick the page, and on failure the HTTP error is handled before the base error
        // state is shown.
        course.courseId?.let {
            requestNet(Retrofits.request().getClassRecords(it,getCoachId(),course.myCourseVanish,course.myExtendId,pageSize,mPage),{
                it.classRecordList?.let {list->
                    updateData(list,mAdapter)
                }
            },false,{
                        handleHttpError(it)
                        requestError()
            })
        }
    }

    private fun initListener(){
        view!!.viewCourseName.setOnClickListener {
            // The row is marked selected only when a popup exists, and the dismiss listener clears
            // that mark again.
            it.isSelected=coursePopup!=null
            coursePopup?.let { popup ->
                popup.showPopupWindow(view!!.divide)
                popup.setOnDismissListener(object :BasePopupWindow.OnDismissListener(){
                    override fun onDismiss() {
                        it.isSelected=false
                    }
                })
            }
        }
    }

    override fun getData() {
        if (coursePopup==null){
            initCourses()
            initListener()
        }
        else mCourse?.let { getClassRecords(it) }
    }


    @Suppress("DEPRECATION")
    @Receive("courseSelected")
    fun changeCourse(course: Course){
        view!!.tvCourse.text=course.courseName
        mCourse=course
        // Paging restarts at page 1 and old rows are cleared before loading is shown, so the
        // previous course's records never mix with the new ones.
        mPage=1
        mAdapter.clear()
        mStateView?.showLoading()
        getClassRecords(course)
    }

    override fun getLayoutRes(): Int =R.layout.class_record_page
}
