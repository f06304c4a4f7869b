/*
 * Shows the detail page for one teaching course, using the course id, course-vanish flag and
 * extend id passed in the fragment arguments. initialize reads those arguments and sets up the
 * header image and the registration list, and getData requests the course details. Each time the
 * page becomes visible, getData fills the text views and the list adapter from the response.
 * initialize must run before the first visibility callback, because getData uses both the stored
 * ids and the lateinit adapter.
 */
package com.qualedor.isport.coach.ui.course

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.fragment.BaseFragment
import com.base.util.Methods
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.constant.courseId as CourseId
import com.qualedor.isport.coach.net.Retrofits
import kotlinx.android.synthetic.main.course_teaching_detail.*

class CourseTeachingDetail : BaseFragment() {

    var mId = ""
    // Created empty in initialize; getData replaces its contents with the registration list on
    // each successful response.
    lateinit var mAdapter: CourseSellingAdapter
    var courseVanish: String = ""
    var extendId: String = ""

    override fun initialize() {
        // Throws if the fragment was created without an arguments bundle; a missing key gives an
        // empty string instead.
        mId = arguments!!.getString(CourseId, "")
        courseVanish = arguments!!.getString("CourseVanish", "")
        extendId = arguments!!.getString("ExtendId", "")
        setPageTitle(R.string.detail)
        val dp20 = SizeUtils.dp2px(20f)
        // Height keeps a 375:168 ratio with integer division, so a 1080px-wide screen gives
        // 1080*168/375 = 483px.
        Methods.setViewLayoutParams(imgPhoto, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() * 168 / 375)
        imgPhoto.visibility = View.GONE
        // The image is gone, so this 20dp top padding is the only space above the scroll content.
        scrollView.setPadding(0, dp20, 0, 0)
        rvCustom.layoutManager = LinearLayoutManager(mContext)
        mAdapter = CourseSellingAdapter(ArrayList<ClassRecord>())
        rvCustom.adapter = mAdapter
        rvCustom.isNestedScrollingEnabled = true
    }

    @SuppressLint("SetTextI18n")
    private fun getData() {
        requestNet(
            Retrofits.request().coursedetails(mId, courseVanish, extendId),
            { data ->
                val course = data.course_info
                tvCourseName.text = course.courseName
                // Each call to getData overwrites every field, so repeated visits show the latest
                // server values.
                tvCourseTime.text = "${course.course_totalhours} 课时"
                tvCourseNum.text = "${course.registration_num} 人"
                mAdapter.setDataList(data.registration_list)

                tvCourseType.text = CourseTypeConvert.convert(mContext, course.course_type)
                tvCourseAge.text = "${course.age_small}-${course.age_big}岁"

                // Only the exact string "1" selects the first label; null or any other value
                // selects the second.
                val myCourseVanish = course.myCourseVanish
                if (myCourseVanish == "1") {
                    tvCourseDelete.text = "按课时"
                } else {
                    tvCourseDelete.text = "按课次"
                }
            },
            false
        )
    }

    // Re-requests on every visibility change, not only the first, so returning to the page reloads
    // it.
    override fun onSupportVisible() {
        super.onSupportVisible()
        getData()
    }

    override fun getLayoutRes(): Int = R.layout.course_teaching_detail

}
