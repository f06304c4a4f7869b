/*
 * Reschedules a class record: the original class, parsed from a JSON argument, is shown read-only,
 * and the user picks a new date, start time, duration in minutes and classroom. Editing the date,
 * start time or duration recomputes the end time through changeTime and clears the chosen room
 * through resetClassRoom, so a room picked for an earlier slot must be chosen again. The room
 * picker asks the server for rooms free in the current slot. Submitting checks the fields and
 * sends the slot as epoch seconds.
 */
package com.qualedor.isport.coach.ui.train

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.base.fragment.BaseFragment
import com.base.util.GsonUtil
import com.base.util.Methods
import com.base.util.ToastView
import com.blankj.utilcode.util.TimeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecordDetail
import com.qualedor.isport.coach.bean.ClassRoomBean
import com.qualedor.isport.coach.constant.content
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.getAgencyId
import com.qualedor.isport.coach.util.getCoachId
import com.qualedor.isport.coach.util.UserMethods
import com.lsxiao.apollo.core.Apollo
import kotlinx.android.synthetic.main.teacher_class_change.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 类的作用：调课
 */
class TeacherClassChange: BaseFragment() {
    /**
     * Set from the content argument at the start of initialize. Every later read in initialize
     * needs that argument to be present.
     */
    lateinit var classRecordDetail: ClassRecordDetail
    /**
     * Holds the rooms from the latest fetch, replaced on each successful request.
     */
    var classRoomList: ArrayList<ClassRoomBean>? = null
    /**
     * Empty means no room is chosen. selectRoom sets it, resetClassRoom clears it, and submit
     * sends it as it is.
     */
    var roomId = ""
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Parses only hours and minutes, so every parsed value falls on the same base day and
     * differences between them are plain minute offsets.
     */
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * -1 means no start time is chosen yet, so the duration has no cap.
     */
    var maxClassHour = -1

    @SuppressLint("SetTextI18n")
    override fun initialize() {
        arguments?.let {
            classRecordDetail = GsonUtil.getInstance().parseJson(it.getString(content)!!,
                    ClassRecordDetail::class.java)
        }

        setPageTitle("调课")
        classRecordDetail.info?.let {
            tvCourseName.text = it.courseName
            tvClassType.text = it.courseTypeStr
            tvClassDate.text = it.classTime
            tvClassTime.text = "${it.periodStartStr}-${it.periodEndStr}"
            tvClassRoom.text = it.classroom_name
        }

        llClassDate.setOnClickListener {
            UserMethods.showDateSelect(mContext, false) {
                tvAfterClassTime.text = TimeUtils.date2String(it, SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault()))
                resetClassRoom()
            }
        }

        llBeginTime.setOnClickListener {
            UserMethods.showTimeSelect(mContext, true) {
                tvBeginTime.text = TimeUtils.date2String(it, SimpleDateFormat("HH:mm", Locale.getDefault()))
                // The cap is the number of minutes left before 23:59, so the class ends on the
                // same day. For example, a start of 22:30 gives (23:59 - 22:30) = 89.
                maxClassHour = ((timeFormat.parse("23:59").time - timeFormat.parse(tvBeginTime.text.toString()).time) / 1000 / 60).toInt()
                // Clearing the duration fires the watcher below, so an old duration is never
                // paired with the new start time.
                edtContent.setText("")
                changeTime()
                resetClassRoom()
            }
        }

        llClassHour.setOnClickListener {
        }

        llClassEndTime.setOnClickListener {
        }

        llClassRoom.setOnClickListener { getRoomList(true) }

        tvAfterClassTime.text = ""
        tvBeginTime.text = ""
        tvEndTime.text = ""
        tvAfterClassRoom.text = ""

        edtContent.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(editable: Editable?) {
                if (!TextUtils.isEmpty(edtContent.text.toString())) {
                    // Caps the duration at maxClassHour. The setText call runs this watcher again,
                    // but the second pass finds the value equal to the cap and leaves it.
                    if (edtContent.text.toString().toInt() > maxClassHour && maxClassHour != -1) {
                        edtContent.setText("$maxClassHour")
                    }
                }

                // Every edit to the duration recomputes the end time and drops the chosen room,
                // because the slot has changed.
                changeTime()
                resetClassRoom()
            }
        })

        tvPost.setOnClickListener {
            val afterDate = tvAfterClassTime.text.toString()
            val ClassTime = tvBeginTime.text.toString()
            val ClassHour = edtContent.text.toString()
            val ClassRoom = tvAfterClassRoom.text.toString()
            val ClassEndTime = tvEndTime.text.toString()

            // The checks run in order (date, start, duration, room) and the submit stops at the
            // first blank one.
            if (Methods.isEmpty(afterDate, "请选择上课日期")) {
                return@setOnClickListener
            }
            if (Methods.isEmpty(ClassTime, "请选择开始时间")) {
                return@setOnClickListener
            }
            if (Methods.isEmpty(ClassHour, "请填写课长")) {
                return@setOnClickListener
            }
            if (Methods.isEmpty(ClassRoom, "请选择教室")) {
                return@setOnClickListener
            }

            // Rejects an end time whose text contains 明天, so the request never spans two days.
            if (ClassEndTime.contains("明天")) {
                ToastView.showToastShort("上课时间段只能在当天,请重新选择")
                return@setOnClickListener
            }

            // Request times are epoch seconds in the device time zone. dayStart is midnight of the
            // chosen day, and begin and end are the start and end moments on that same day.
            val dayStart = format.parse(afterDate + " 00:00:00").time / 1000
            val begin = format.parse(afterDate + " $ClassTime:00").time / 1000
            val end = format.parse(afterDate + " $ClassEndTime:00").time / 1000

            // scheduleId is sent as a string. On success, subscribers of "AdjustWait" are
            // notified, the server's message is shown and the screen closes.
            requestNet(Retrofits.request().applyChangeClass(
                    getCoachId(),
                    classRecordDetail.info!!.courseId!!,
                    "${classRecordDetail.info!!.scheduleId!!}",
                    "$dayStart",
                    "$begin",
                    "$end",
                    roomId,
                    getAgencyId().toString()
            ),{
                Apollo.emit("AdjustWait")
                ToastView.showToastShort(it)
                onBackPressedSupport()
            })
        }
    }

    /**
     * Clears the displayed name and the id together, so the text and roomId never disagree.
     */
    private fun resetClassRoom() {
        tvAfterClassRoom.text = ""
        roomId = ""
    }

    /*
        获取教室列表
     */
    private fun getRoomList(isShowSelect: Boolean = false) {
        // Repeats the submit checks except for the room. The server is asked for rooms free
        // between begin and end, and the result opens the picker.
        hideSoftInput()

        val afterDate = tvAfterClassTime.text.toString()
        val ClassTime = tvBeginTime.text.toString()
        val ClassHour = edtContent.text.toString()
        val ClassRoom = tvAfterClassRoom.text.toString()
        val ClassEndTime = tvEndTime.text.toString()

        if (Methods.isEmpty(afterDate, "请选择上课日期")) {
            return
        }
        if (Methods.isEmpty(ClassTime, "请选择开始时间")) {
            return
        }
        if (Methods.isEmpty(ClassHour, "请填写课长")) {
            return
        }

        if (ClassEndTime.contains("明天")) {
            ToastView.showToastShort("上课时间段只能在当天,请重新选择")
            return
        }

        val dayStart = format.parse(afterDate + " 00:00:00").time / 1000
        val begin = format.parse(afterDate + " $ClassTime:00").time / 1000
        val end = format.parse(afterDate + " $ClassEndTime:00").time / 1000

        requestNet(Retrofits.request().allClassroom(getAgencyId().toString(), "$begin", "$end"), {
            classRoomList = it.allClassroom
            selectRoom()
        }, true)
    }

    /**
     * An empty list only shows a toast. Otherwise the names are built in list order and passed
     * alongside the beans, and the callback stores the chosen bean's name and id.
     */
    private fun selectRoom() {
        classRoomList?.let {
            if (it.isEmpty()) {
                ToastView.showToastShort("该时间段无可用教室")
            } else {
                val tempList = ArrayList<String>()
                for (i in it) {
                    tempList.add(i.classroom_name)
                }

                UserMethods.showOptionChoose(mContext, it, tempList) {
                    tvAfterClassRoom.text = it.classroom_name
                    roomId = it.classroom_id
                }
            }
        }
    }

    /**
     * The end time is the start plus the duration in minutes, written as HH:mm. For example, a
     * start of 09:30 with 90 minutes gives 11:00. With the cap at 23:59, the result stays within
     * the day. A blank duration clears the end time. A start time that cannot be parsed throws,
     * and the exception is caught and printed, so tvEndTime keeps its old text.
     */
    @SuppressLint("SetTextI18n")
    fun changeTime() {
        try {
            if (edtContent.text.toString().isEmpty()) {
                tvEndTime.text = ""

                return
            }

            val min = edtContent.text.toString().toInt()

            val classTime = tvBeginTime.text.toString()
            val classDate = tvAfterClassTime.text.toString()

            val startTime = timeFormat.parse(classTime).time

            tvEndTime.text = timeFormat.format((startTime / 1000 + min * 60) * 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pads each part of an H:M string to two digits. For example, "9:5" becomes "09:05".
     */
    private fun formatTime(time: String): String {
        val splitTime = time.split(":")

        return "${if (splitTime[0].toInt() < 10) "0${splitTime[0]}" else splitTime[0]}:${if (splitTime[1].toInt() < 10) "0${splitTime[1]}" else splitTime[1]}"
    }

    override fun getLayoutRes(): Int {
        return R.layout.teacher_class_change
    }
}
