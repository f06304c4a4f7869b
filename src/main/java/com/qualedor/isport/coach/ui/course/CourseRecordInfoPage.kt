/*
 * Shows one scheduled course's details and its student records in a list, where the coach can mark
 * attendance, send a training task or write a review for each student. initialize reads the
 * arguments, builds the adapter with the row click handlers, then calls getRecordInfo.
 * getRecordInfo fills classDetail and replaces courseState with the server's value, and the click
 * handlers read both at click time. Attendance and review results reach the rows as
 * notifyItemChanged payloads. A "reviewSuccess" event from the review page marks the matching row
 * as reviewed.
 */
package com.qualedor.isport.coach.ui.course

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.GsonUtil
import com.base.util.Methods
import com.base.util.ToastView
import com.base.util.getTopAct
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Course
import com.qualedor.isport.coach.constant.recordDetailInfo
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.GoActionUtils
import com.lsxiao.apollo.core.annotations.Receive
import kotlinx.android.synthetic.main.course_record_detail.*
import org.jetbrains.anko.internals.AnkoInternals

//教案详细信息  可以布置任务 写评语  签到
class CourseRecordInfoPage : BaseFragment() {
    /**
     * Set in initialize before the first request, and used afterwards by signStudent,
     * getRecordInfo and reviewSuccess.
     */
    private lateinit var mAdapter: CourseStudentRecordAdapter

    private var scheduleId: Int? = null        //预约课程ID
    /**
     * A value of 0 means not started, which blocks attendance, tasks and reviews. It starts as the
     * argument value and is overwritten by the server state once details load.
     */
    private var courseState: Int? = null             //课程状态
    var courseVanish = ""
    var extendId = ""

    /**
     * Stays null until a detail response carrying info arrives. The send-task handler checks it to
     * decide whether to proceed or to reload.
     */
    var classDetail: Course?= null      //任教课程信息


    override fun getLayoutRes(): Int {
        return R.layout.course_record_detail
    }

    override fun initialize() {
        setPageTitle(R.string.detail)
        registerEvent()
        // Bundle.getInt returns 0 for a missing key, so a missing state argument counts as not
        // started until the server answers.
        scheduleId = arguments?.getInt(com.qualedor.isport.coach.constant.scheduleId)
        courseState = arguments?.getInt(com.qualedor.isport.coach.constant.courseState)
        // A missing key gives an empty string, which is passed unchanged to the detail request and
        // into sent tasks.
        courseVanish = arguments!!.getString("CourseVanish","")
        extendId = arguments!!.getString("ExtendId","")

        recyclerView.layoutManager = LinearLayoutManager(mContext)

        mAdapter = CourseStudentRecordAdapter(courseState!!).apply {
            setOnItemChildClickListener { adapter, view, position ->
                when(view.id){
                    R.id.tv_sign_state->{
                        // This reads the fragment field at click time, so it follows the latest
                        // server state rather than the value the adapter was built with.
                        if (courseState != 0) {     //未开始的课程不能签到
                            signStudent(position)
                        }else{
                            showMsgDialog("未开始的课程,不能签到")
                            return@setOnItemChildClickListener
                        }
                    }
                    R.id.tv_send_task->{
                        // getOrNull ignores a position that is out of range, for example a click
                        // on a row during a list replace.
                        data.getOrNull(position)?.let { sendTask ->
                            if(classDetail != null){
                                if(courseState != 0){
                                    // Writes the schedule id and the two extra arguments onto the
                                    // adapter's own record object before it is handed to the
                                    // publish-task page.
                                    sendTask.scheduleId = classDetail?.scheduleId
                                    sendTask.course_vanish = courseVanish
                                    sendTask.extend_id = extendId
                                    GoActionUtils.goPublishTask(this@CourseRecordInfoPage,sendTask)
                                }else{
                                    showMsgDialog("未开始的课程,不能发送训练任务")
                                    return@setOnItemChildClickListener
                                }
                            }else{
                                // The user has to tap again once the reload finishes, because the
                                // task is not sent automatically.
                                ToastView.showToastShort("或许网络开小差,请稍后重试")
                                getRecordInfo()
                            }

                        }
                    }
                    R.id.tv_review->{
                        if(courseState != 0){
                            data.getOrNull(position)?.let {
                                val page = this@CourseRecordInfoPage
                                // The whole record is passed to the review page as JSON under
                                // recordDetailInfo.
                                val bundle = Methods.createBundle(arrayOf(
                                    recordDetailInfo to GsonUtil.getInstance().toJson(it)
                                ))
                                // 在主页面时打开新的承载页面，否则在当前页面栈内跳转
                                if (page.getTopAct().localClassName.endsWith("MainActivity")) {
                                    AnkoInternals.internalStartActivity(page.mContext, SecondActivity::class.java,
                                        arrayOf("bundle" to bundle, "frag" to CourseStudentReview::class.java))
                                } else {
                                    val fragment = CourseStudentReview::class.java.newInstance() as BaseFragment
                                    fragment.arguments = bundle
                                    // When this page is nested in another fragment, the parent's
                                    // stack is used so that the review opens there.
                                    if (page.parentFragment == null) {
                                        page.start(fragment)
                                    } else {
                                        (page.parentFragment as BaseFragment).start(fragment)
                                    }
                                }
                            }
                        }else{
                            showMsgDialog("未开始的课程,不能点评")
                            return@setOnItemChildClickListener
                        }

                    }
                }
            }
        }

        recyclerView.adapter = mAdapter

        getRecordInfo()

    }
    @SuppressLint("SetTextI18n")
    fun getRecordInfo(){
        requestNet(
            Retrofits.request().getClassRecordDetail(scheduleId,courseVanish,extendId),
            onNext = {
                it.info?.let { info ->
                    classDetail = it.info!!
                    // The server state overrides both the adapter's copy and the fragment's copy,
                    // so later clicks and row rendering agree.
                    mAdapter.courseState = classDetail!!.state!!
                    courseState = classDetail!!.state!!
                    tv_course_name.text = info.courseName
                    // For example, a classTime of "Mon" with period strings "09:00" and "10:00"
                    // gives "Mon 09:00-10:00".
                    tv_course_time.text = info.classTime + " " + info.periodStartStr + "-" + info.periodEndStr
                    tv_course_hour.text = "${info.hours}课时"
                    tv_student_num.text = "${info.num}人"
                }
                it.recordList?.let {
                    // Replaces the whole list rather than merging, so rows from an earlier load
                    // are dropped.
                    mAdapter.replaceData(it)
                }
            },
            showLoading = true
        )
    }
    fun signStudent(position: Int){
        mAdapter.getItem(position)?.let {
            // The row shows a loading state through this payload. The global loading indicator is
            // off, so the row is the only sign of progress.
            mAdapter.notifyItemChanged(position,mAdapter.SIGN_LOADING)
            requestNet(
                Retrofits.request().signStudentOfClass(it.recordId),
                onNext = {
                    showMsgDialog(it)
                    if(it == "未到"){
                        // Only the exact reply text "未到" marks the row as failed. Any other reply
                        // marks it complete, and every reply is also shown in a dialog.
                        mAdapter.notifyItemChanged(position,mAdapter.SIGN_FAIED)
                    }else{
                        mAdapter.notifyItemChanged(position,mAdapter.SIGN_COMPLETE)
                    }
                },
                showLoading = false,
                onError = {
                    handleHttpError(it,true)
                    mAdapter.notifyItemChanged(position,mAdapter.SIGN_FAIED)
                }
            )

        }
    }

    /**
     * 点评成功
     * */
    @Receive("reviewSuccess")
    fun reviewSuccess(reviewId: Int){
        // Finds the row by the record id carried in the event. indexOfFirst gives -1 when no row
        // matches.
        val position = mAdapter.data.indexOfFirst { item -> item.recordId == reviewId }
        mAdapter.notifyItemChanged(position,mAdapter.REVIEW_COMPLETE)
    }
}
