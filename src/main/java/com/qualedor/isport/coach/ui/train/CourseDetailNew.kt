/*
 * Shows the details of one class session and lets the coach act on it. initialize reads the
 * session keys from the fragment arguments, derives isClassBegin and isOver from the state
 * argument, and then calls getData. getData fetches the detail from the server, fills the text
 * views, builds the two-column student grid and calls changeOperationState to build the horizontal
 * operation row. After that, @Receive event handlers patch the adapter lists in place when another
 * screen reports a review, a leave request, an adjustment request or a batch sign-in, instead of
 * fetching the detail again.
 */
package com.qualedor.isport.coach.ui.train

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.GsonUtil
import com.base.util.Methods
import com.base.util.ToastView
import com.base.util.getTopAct
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.bean.ClassRecordDetail
import com.qualedor.isport.coach.bean.TypeBean
import com.qualedor.isport.coach.constant.COURSE_VANISH
import com.qualedor.isport.coach.constant.EXTEND_ID
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.constant.STATE
import com.qualedor.isport.coach.constant.recordDetailInfo
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.ui.course.CourseStudentReview
import com.qualedor.isport.coach.util.GoActionUtils
import com.qualedor.isport.coach.util.UserMethods
import com.qualedor.isport.coach.util.getCoachId
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundTextView
import com.lsxiao.apollo.core.annotations.Receive
import kotlinx.android.synthetic.main.course_detail_new.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.textColor

class CourseDetailNew : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.course_detail_new

    /**
     * Holds the last server response and stays null until getData succeeds. changeOperationState
     * reads curriculum_state from it, and the leave and adjust operations serialize all of it to
     * JSON for the next screen.
     */
    var classRecordDetail: ClassRecordDetail? = null

    /**
     * Set to true only when the state argument is "已结束". In curriculum state "0" it becomes the
     * select flag of the sign-in operation, which greys that operation out.
     */
    var isOver = false

    var showOperation = false

    var curriculum_id = ""

    var course_vanish = ""

    var extendId = ""

    var state = ""

    /**
     * Starts as true and is cleared only when the state argument is "未上课". In curriculum state "0"
     * the leave and adjust operations are disabled while it is true, so they can be used only
     * before class begins.
     */
    var isClassBegin = true

    /**
     * changeOperationState rebuilds this list on each call. leaveWait and adujustWait reach
     * entries by index, so they depend on the order sign, leave, adjust.
     */
    private var mOperationList = ArrayList<TypeBean>()

    /**
     * OperationAdapter compares these labels with TypeBean.name. A leave or adjust entry renamed
     * with the "审批中" suffix no longer matches any branch, so clicking it does nothing.
     */
    companion object {
        const val SIGN = "签到"
        const val CLASS_CHANGE = "调课"
        const val ASK_FOR_LEAVE = "请假"
        const val SIGN_ED = "已签到"
        const val CONCLUSION = "结课"
    }

    @SuppressLint("SetTextI18n")
    override fun initialize() {
        registerEvent()
        arguments?.apply {
            // Each key must be present in the arguments; a missing one makes !! throw
            // NullPointerException.
            curriculum_id = getString(ID)!!
            course_vanish = getString(COURSE_VANISH)!!
            extendId = getString(EXTEND_ID)!!
            state = getString(STATE)!!
        }
        setPageTitle("课程详情")
        // Any other state keeps the defaults, isClassBegin true and isOver false.
        when (state) {
            "未上课" -> {
                isClassBegin = false
            }

            "已结束" -> {
                isOver = true
            }
        }
        // getData is asynchronous, so changeType runs before the detail arrives.
        getData()
        changeType()
        llOperation.setOnClickListener {
            showOperation = !showOperation
            changeType()
        }
    }

    @SuppressLint("SetTextI18n")
    fun getData() {
        requestNet(
            Retrofits.request().getClassRecordDetail(curriculum_id.toInt(), course_vanish, extendId),
            {
                classRecordDetail = it
                it.info?.apply {
                    val studentList = it.recordList
                    // Copies course_vanish from the session info into every student record, so
                    // that each record serialized for later screens carries it.
                    studentList?.map {
                        it.course_vanish = classRecordDetail?.info?.course_vanish
                    }
                    tvCourseName.text = courseName
                    tvCourseType.text = courseTypeStr
                    tvClassHour.text = "${hours}课时"
                    tvClassDate.text = classTime
                    tvClassTime.text = "$periodStartStr-$periodEndStr"
                    tvClassAgency.text = agencyName
                    tvClassRoom.text = classroom_name
                    tvStudentNum.text = student_count
                    tvSignInNum.text = signin_count
                    // Called only after classRecordDetail is assigned, because
                    // changeOperationState reads curriculum_state from it.
                    changeOperationState()
                    rvStudent.layoutManager = GridLayoutManager(mContext, 2)
                    rvStudent.adapter =
                        StudentItemAdapter(this@CourseDetailNew, studentList!!, state!!.toInt(), isClassBegin)
                    tvIsDebited.text = UserMethods.getIsNotArriveStr(is_debited)

                    tvSignIn.setOnClickListener {
                        // only students who have not signed in yet can be selected
                        val list = ArrayList<ClassRecord>()
                        studentList.forEach {
                            if (it.signState == 1) {
                                list.add(it)
                            }
                        }
                        if (list.isEmpty()) {
                            ToastView.showToastShort("没有可以签到的学员")
                            return@setOnClickListener
                        }
                        // The selection screen receives only the unsigned students as JSON,
                        // together with is_debited.
                        GoActionUtils.goSelectStudents(this@CourseDetailNew, "SIGN_IN", GsonUtil.getInstance().toJson(list), is_debited)
                    }

                    tvBatchTask.setOnClickListener {
                        // Unlike sign-in, the batch task screen receives every student, whatever
                        // their sign state.
                        GoActionUtils.goSelectStudents(
                            this@CourseDetailNew,
                            "SIGN_IN_NUM",
                            GsonUtil.getInstance().toJson(studentList)
                        )
                    }
                }
            }, true
        )
    }

    /**
     * Maps curriculum_state to three TypeBean entries, where the fourth argument becomes select,
     * which OperationAdapter shows as grey and inactive. For example, state "0" with isClassBegin
     * false, judge_leave 1 and judge_change 0 gives sign enabled unless isOver is set, "请假审批中"
     * disabled and "调课" enabled.
     */
    fun changeOperationState() {
        mOperationList = arrayListOf()
        // Passed to the message dialog, so confirming it closes the host activity.
        val toLast: () -> Unit = {
            _mActivity.finish()
        }
        classRecordDetail?.apply {
            info?.apply {
                val leave = judge_leave == 1
                val adjust = judge_change == 1
                val askLeaveStr = if (leave) "请假审批中" else "请假"
                val adjustStr = if (adjust) "调课审批中" else "调课"
                when (curriculum_state) {
                    "0" -> {
                        mOperationList = arrayListOf(
                            TypeBean("", SIGN, "", isOver),
                            TypeBean("", askLeaveStr, "", isClassBegin || leave),
                            TypeBean("", adjustStr, "", isClassBegin || adjust)
                        )
                    }
                    "1" -> {
                        // State "1" means the teacher has already signed in, so all three entries
                        // are disabled.
                        mOperationList = arrayListOf(
                            TypeBean("", SIGN_ED, "", true),
                            TypeBean("", askLeaveStr, "", true),
                            TypeBean("", adjustStr, "", true)
                        )
                    }
                    "2" -> {
                        // States "2" and "3" leave mOperationList empty, so the operation row is
                        // blank. Confirming the dialog closes the activity.
                        showMsgDialog("已经请假", toLast)
                    }
                    "3" -> {
                        showMsgDialog("已经调课", toLast)
                    }
                }
                // A new layout manager and adapter are made on each call, so running it again
                // after the teacher signs in replaces the whole row.
                rvOperation.layoutManager = LinearLayoutManager(mContext).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                rvOperation.adapter = OperationAdapter(mOperationList, isClassBegin, isOver)
            }
        }
    }

    /**
     * Only forces llOperation1 to be visible.
     */
    fun changeType() {
        llOperation1.visibility = View.VISIBLE
    }

    /**
     * Binds one card per student, showing hours, sign state, payment badge and review state. The
     * buttons open the sign, review and task flows.
     */
    inner class StudentItemAdapter(frg: BaseFragment, list: List<ClassRecord>, courseState: Int, classBegin: Boolean) :
        BaseRecyclerAdapter<ClassRecord>(R.layout.course_student_item, list) {

        var frg = frg
        /**
         * The event handlers read this list to update records after other screens finish.
         */
        var list = list
        /**
         * A value of 0 blocks reviews.
         */
        var courseState = courseState
        override fun convert(helper: MyBaseViewHolder, item: ClassRecord) {
            val tvSignIn = helper.getView<RoundTextView>(R.id.tvSignIn)
            val tvEvaluate = helper.getView<RoundTextView>(R.id.tvEvaluate)
            val tvSendTask = helper.getView<RoundTextView>(R.id.tvSendTask)
            val rlNeedPay = helper.getView<RoundLinearLayout>(R.id.rlNeedPay)
            helper.showFaceImage(R.id.imgFace, item.babyAvatar, 2)
            helper.setText(R.id.tvStudentName, item.babyName)
            try {
                // leftHours is taken as an absolute value before subtracting. For example,
                // totalHours 10 and leftHours -3 give "已上7 | 剩余3". A null hour field throws and is
                // caught, and tvNum is cleared.
                val leftTime = Math.abs(item.leftHours!!)
                val finishTime = item.totalHours!! - leftTime
                helper.setText(R.id.tvNum, "已上${finishTime}" + " | 剩余" + leftTime)
            } catch (e: Exception) {
                e.printStackTrace()
                helper.setText(R.id.tvNum, "")
            }
            // signState 1 shows an active "签到" button, 2 shows a grey "已签到" and 3 shows a grey
            // "请假".
            when (item.signState) {
                1 -> {
                    changeBtnState(tvSignIn, false, 0, item.signState!!)
                }
                2 -> {
                    changeBtnState(tvSignIn, true, 0, item.signState!!)
                }
                3 -> {
                    changeBtnState(tvSignIn, true, 0, item.signState!!)
                }
            }
            // is_pay must equal the string "1" to show the payment badge; any other value,
            // including null, hides it.
            if ("1" == item.is_pay) {
                rlNeedPay.visibility = View.VISIBLE
            } else {
                rlNeedPay.visibility = View.GONE
            }
            // An empty performance means the student has not been reviewed yet, so the evaluate
            // button stays active.
            if (TextUtils.isEmpty(item.performance)) {
                changeBtnState(tvEvaluate, false, 1, 0)
            } else {
                changeBtnState(tvEvaluate, true, 1, 0)
            }

            tvSignIn.setOnClickListener {
                // Reads signState at click time, so after sign() sets it to 2 the same button
                // shows the already-signed dialog.
                when (item.signState) {
                    1 -> {
                        showConfirmDialog("是否对学员 进行签到操作", {
                            sign(item)
                        })
                    }

                    2 -> {
                        showMsgDialog("已经签到")
                    }

                    3 -> {
                        showMsgDialog("已经请假")
                    }
                }
            }
            helper.setOnClickListener(R.id.tvEvaluate) {
                // A non-empty performance, including the marker set by reviewSuccess, blocks a
                // second review.
                if (!TextUtils.isEmpty(item.performance)) {
                    showMsgDialog("已经点评")
                    return@setOnClickListener
                }
                if (courseState == 0){
                    showMsgDialog("未开始的课程,不能点评")
                    return@setOnClickListener
                }
                val bundle = Methods.createBundle(recordDetailInfo to GsonUtil.getInstance().toJson(item))
                // If the top activity's class name ends with "MainActivity", the review opens in a
                // new SecondActivity with the bundle and fragment class. Otherwise it is pushed on
                // the parent fragment's stack, or on this fragment's stack when there is no
                // parent.
                when (this@CourseDetailNew.getTopAct().localClassName.endsWith("MainActivity")) {
                    true -> AnkoInternals.internalStartActivity(
                        this@CourseDetailNew.mContext,
                        SecondActivity::class.java,
                        arrayOf("bundle" to bundle, "frag" to CourseStudentReview::class.java)
                    )
                    false -> {
                        val review = CourseStudentReview::class.java.newInstance() as BaseFragment
                        review.arguments = bundle
                        val parent = this@CourseDetailNew.parentFragment
                        if (parent == null) {
                            this@CourseDetailNew.start(review)
                        } else {
                            (parent as BaseFragment).start(review)
                        }
                    }
                }
            }

            tvSendTask.setOnClickListener {
                GoActionUtils.goPublishTask(frg, list[0], item.babyId!!)
            }
        }

        /**
         * isSignIn true paints stroke and text grey, and false paints them in the accent colour.
         * type 0 is the sign button, whose text depends on signState, and any other type is the
         * evaluate button. For example, (true, 0, 3) gives grey "请假", and (false, 1, 0) gives
         * accent "评价".
         */
        private fun changeBtnState(v: RoundTextView, isSignIn: Boolean, type:Int, signState:Int) {
            if (isSignIn) {
                v.delegate.strokeColor = Color.parseColor("#999999")
                v.textColor = Color.parseColor("#999999")

                if(type == 0){

                    when(signState){
                        2 -> v.text = "已签到"
                        3 -> v.text = "请假"
                    }
                }else{
                    v.text = "已评价"
                }

            } else {
                v.delegate.strokeColor = getColor(R.color.colorAccent)
                v.textColor = getColor(R.color.colorAccent)
                if(type == 0){
                    v.text = "签到"
                }else{
                    v.text = "评价"
                }

            }
        }

        fun sign(item: ClassRecord) {
            // Only the reply "未到" (too early) is treated as failure. Any other reply marks the
            // student signed locally and adds one to the signed count, without reloading the details.
            this@CourseDetailNew.requestNet(Retrofits.request().signStudentOfClass(item.recordId), {
                // On success the counter is updated by parsing the text already on screen, so
                // tvSignInNum must hold an integer string.
                when(it){
                    "未到"->{
                        toast("未到签到时间")
                    }else->{
                    ToastView.showToastShort("签到成功")
                    item.signState = 2
                    notifyDataSetChanged()
                    tvSignInNum.text = (tvSignInNum.text.toString().toInt() + 1).toString()
                }
                }
            }, true)
        }
    }

    /**
     * When item.select is true the label is grey and clicks are ignored. Otherwise SIGN is drawn
     * in the accent colour and every other label in dark orange.
     */
    inner class OperationAdapter(list: ArrayList<TypeBean>, classBegin: Boolean, over: Boolean) :
        BaseRecyclerAdapter<TypeBean>(R.layout.course_operation_item, list) {

        var list = list
        var classBegin = classBegin

        var over = over

        override fun convert(helper: MyBaseViewHolder, item: TypeBean) {
            val mTvLabel = helper.getView<RoundTextView>(R.id.tvLabel)
            if (item.select) {
                mTvLabel.setTextColor(getColor(R.color.text_grey1))
                mTvLabel.delegate.setStrokeColor(getColor(R.color.text_grey1))
            } else {

                when (item.name) {
                    SIGN -> {
                        mTvLabel.setTextColor(getColor(R.color.colorAccent))
                        mTvLabel.delegate.setStrokeColor(getColor(R.color.colorAccent))
                    }
                    else -> {
                        mTvLabel.setTextColor(getColor(R.color.dark_orange))
                        mTvLabel.delegate.setStrokeColor(getColor(R.color.dark_orange))
                    }
                }
            }
            helper.view.setOnClickListener {
                when (item.name) {
                    SIGN -> {
                        if (!item.select) {
                            // On success, the state is set to "1" locally and the row is rebuilt,
                            // which disables all three operations. The server's reply string is
                            // shown as a toast.
                            this@CourseDetailNew.requestNet(
                                Retrofits.request().teacherSignIn(this@CourseDetailNew.getCoachId(), curriculum_id),
                                {
                                    classRecordDetail!!.info!!.curriculum_state = "1"
                                    changeOperationState()
                                    ToastView.showToastShort(it)
                                }
                                , true
                            )
                        }

                    }

                    ASK_FOR_LEAVE -> {
                        if (!item.select) {
                            // The next screen receives the whole detail as JSON. Any
                            // pending-approval update comes back through the LeaveWait event.
                            GoActionUtils.goTeacherAskForLeave(this@CourseDetailNew, GsonUtil.getInstance().toJson(classRecordDetail!!))
                        }

                    }

                    CLASS_CHANGE -> {
                        if (!item.select) {
                            GoActionUtils.goTeacherClassChange(this@CourseDetailNew, GsonUtil.getInstance().toJson(classRecordDetail!!))
                        }

                    }

                }
            }
            helper.setText(R.id.tvLabel, item.name)

        }
    }

    /**
     * Receives the recordId of a student who has just been reviewed. It gives that record a
     * non-empty performance, so its evaluate button turns grey and reads as already reviewed. If
     * the adapter is not set yet, the cast fails and the exception is caught.
     */
    @Receive("reviewSuccess")
    fun reviewSuccess(recordId: Int) {
        try {
            val adapter = rvStudent.adapter as StudentItemAdapter
            adapter.list.map {
                if (it.recordId == recordId) {
                    it.performance = "1111"
                }
            }
            (rvStudent.adapter as StudentItemAdapter).notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Expects index 1 to be the leave entry. When the list is empty, as in states "2" and "3" or
     * before the data loads, the IndexOutOfBoundsException is caught. The new name stops clicks
     * from matching ASK_FOR_LEAVE.
     */
    @Receive("LeaveWait")
    fun leaveWait() {
        try {
            mOperationList[1].name = ASK_FOR_LEAVE + "审批中"
            mOperationList[1].select = true
            rvOperation.adapter?.notifyDataSetChanged()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Handles the adjustment entry at index 2 in the same way as leaveWait.
     */
    @Receive("AdjustWait")
    fun adujustWait() {
        try {
            mOperationList[2].name = CLASS_CHANGE + "审批中"
            mOperationList[2].select = true
            rvOperation.adapter?.notifyDataSetChanged()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Matches records by recordId string. Each match in the adapter list gets signState 2 and adds
     * one to the count on screen. For example, a count of 3 with two matching records shows 5.
     */
    @Receive("SelectStudentsSignInSuc")
    fun selectStudentsSignInSuc(data: ArrayList<ClassRecord>) {
        val signInIds = ArrayList<String>()
        data.forEach {
            signInIds.add(it.recordId.toString())
        }
        try {
            var signInNum = tvSignInNum.text.toString().toInt()
            val adapter = rvStudent.adapter as StudentItemAdapter
            adapter.list.forEach {
                if (signInIds.contains(it.recordId.toString())) {
                    it.signState = 2
                    signInNum++
                }
            }
            (rvStudent.adapter as StudentItemAdapter).notifyDataSetChanged()
            tvSignInNum.text = signInNum.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
