/*
 * A fragment that shows one course's details and its registration list. initialize reads the
 * course id, CourseVanish and ExtendId from the arguments, lays out the views and attaches an
 * empty CourseCompeteAdapter. getData sends those three values to wjcoursedetails and fills the
 * text views and the adapter from the reply. It runs on every onSupportVisible. It depends on
 * initialize having already set mAdapter and the three ids.
 */
package com.qualedor.isport.coach.ui.course

import android.annotation.SuppressLint
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.base.util.Methods
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.courseId as CourseId
import com.qualedor.isport.coach.net.Retrofits

class CourseCompeteDetail : BaseFragment() {
    var mId=""
    var courseVanish=""
    var extendId=""
    lateinit var mAdapter:CourseCompeteAdapter
    override fun getLayoutRes(): Int {
        return R.layout.course_compete_detail
    }

    override fun initialize() {
        // The arguments bundle must exist or the !! throws. A missing key becomes an empty string,
        // and that empty string is still sent in the request.
        mId=arguments!!.getString(CourseId,"")
        courseVanish=arguments!!.getString("CourseVanish","")
        extendId=arguments!!.getString("ExtendId","")
        setPageTitle(R.string.detail)
        // Twenty dp are converted to pixels here so that the top inset matches across screen
        // densities.
        val padding = SizeUtils.dp2px(20f)
        // The height keeps a 375:168 ratio to the screen width, using integer division. For
        // example, a width of 1080 gives 1080 * 168 / 375 = 483.
        Methods.setViewLayoutParams(view!!.findViewById(R.id.imgPhoto),  ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() * 168 / 375)
        view!!.findViewById<ImageView>(R.id.imgPhoto).visibility=View.GONE
        // Only the top edge is padded; the other sides are set to zero.
        view!!.findViewById<NestedScrollView>(R.id.scrollView).setPadding(0, padding, 0, 0)
        view!!.findViewById<RecyclerView>(R.id.rvCustom).layoutManager = LinearLayoutManager(mContext)
        // The adapter starts empty. Rows arrive only when getData's reply calls setDataList.
        mAdapter = CourseCompeteAdapter(ArrayList())
        view!!.findViewById<RecyclerView>(R.id.rvCustom).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.rvCustom).isNestedScrollingEnabled = true

    }

    @SuppressLint("SetTextI18n")
    private fun getData(){
        // The request fields come from initialize, so a changed argument has no effect until
        // initialize runs again.
        requestNet(Retrofits.request().wjcoursedetails(mId, courseVanish, extendId), {
            val courseInfo = it.course_info
            view!!.findViewById<TextView>(R.id.tvCourseName).text = courseInfo.courseName
            view!!.findViewById<TextView>(R.id.tvEndTime).text = courseInfo.course_endtime
            // The count is shown with a 人 suffix. For example, 12 gives "12 人".
            view!!.findViewById<TextView>(R.id.tvCourseNum).text ="${courseInfo.registration_num} 人"
            mAdapter.setDataList(it.registration_list)
            view!!.findViewById<TextView>(R.id.tvCourseType).text = CourseTypeConvert.convert(mContext,courseInfo.course_type)
            view!!.findViewById<TextView>(R.id.tvCourseAge).text = "${courseInfo.age_small}-${courseInfo.age_big}岁"
            // Only the exact string "1" shows 按课时. Any other value, including an empty one, shows
            // 按课次.
            view!!.findViewById<TextView>(R.id.tvCourseDelete).text = if (courseInfo.myCourseVanish=="1") "按课时" else "按课次"
        },false)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Data is fetched again each time the page becomes visible, so coming back to the page
        // refreshes the details.
        getData()
    }
}
