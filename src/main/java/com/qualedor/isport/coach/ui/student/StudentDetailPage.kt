/*
 * Fragment that shows one student's profile and class records. initialize sets up the list and its
 * adapter before getDetailData sends one request. The request's callback fills the header views
 * through setStudentInfo and passes the record list to the adapter. The back button leaves the
 * page, and the report button opens the fixed tznUrl page.
 */
package com.qualedor.isport.coach.ui.student

import android.support.v7.widget.LinearLayoutManager

import com.base.fragment.BaseFragment
import com.base.util.setFitStatuBarHeight
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Student
import com.qualedor.isport.coach.constant.courseId
import com.qualedor.isport.coach.constant.studentId
import com.qualedor.isport.coach.constant.tznUrl
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.GoActionUtils
import com.qualedor.isport.coach.util.UserMethods
import com.qualedor.isport.coach.util.addHtmlColor
import com.weltator.lib.util.toHtml

import kotlinx.android.synthetic.main.student_detail_info_page.*

/**
 * 功能:学生详情
 */
class StudentDetailPage : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.student_detail_info_page

    // Assigned in initialize before getDetailData runs, so the request callback can use it.
    private lateinit var mAdapter: StudentCourseAdapter

    override fun initialize() {
        hidePageTitle()
        hideStatusBar()
        statusBarFill.setFitStatuBarHeight()
        recycler.layoutManager = LinearLayoutManager(mContext)
        mAdapter = StudentCourseAdapter()
        recycler.adapter = mAdapter
        getDetailData()
        initListener()
    }

    private fun getDetailData() {
        // If arguments is null or a key is missing, both values stay as empty strings and are sent
        // as they are.
        var isVanish = ""
        var extendId = ""
        arguments?.also {
            isVanish = it.getString("CourseVanish","")
            extendId = it.getString("ExtendId","")
        }
        // courseId and studentId come straight from arguments and may be null here. If babyInfo or
        // classRecordList is null in the response, that part of the screen is left unchanged.
        requestNet(Retrofits.request().getStudentDetail(arguments?.getString(courseId), arguments?.getString(studentId),isVanish ,extendId), {
            it.babyInfo?.apply {
                setStudentInfo(this)
            }
            it.classRecordList?.apply {
                mAdapter.replaceData(this)
            }
        }, true)
    }

    private fun setStudentInfo(info: Student) {
        showImage(iv_student_avatar, info.babyAvatar!!, true, R.drawable.icon_default_avatar)
        tvBabyName.text = info.babyName
        tvBabySex.text = UserMethods.sexValueTransform(mContext, info.babySex)
        tvFatherPhone.text = info.dadMobile
        tvMotherPhone.text = info.momMobile
        tvBabyBirth.text = info.babyBirthday
        tvBabyAddress.text = info.address
        // Each hour count is turned into text, wrapped by addHtmlColor with the orange color,
        // placed into class_hour_value and then parsed as HTML, so only the number is colored.
        tvTotalClassHour.text =
                getString(R.string.class_hour_value, info.totalHours?.toString()?.addHtmlColor("#FC4809")).toHtml()
        tvUsedClassHour.text =
                getString(R.string.class_hour_value, info.hours?.toString()?.addHtmlColor("#FC4809")).toHtml()
        tvLeftClassHour.text =
                getString(R.string.class_hour_value, info.leftHours?.toString()?.addHtmlColor("#FC4809")).toHtml()
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            onBackPressedSupport()
        }

        btnCheckReport.setOnClickListener {
            GoActionUtils.goUrl(this, tznUrl)
        }
    }
}
