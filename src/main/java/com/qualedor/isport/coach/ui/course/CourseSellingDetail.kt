/*
 * Shows one course's detail page. initialize loads a web page for the course id taken from the
 * arguments and sets up the collapsing toolbar and banner size. Every time the fragment becomes
 * visible, getData requests the course info, and handData fills the text views, the banner and the
 * lesson-info link. onDestroy blanks the WebView. The inner adapter binds one lesson row per
 * CourseCurriculumBean.
 */
package com.qualedor.isport.coach.ui.course

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.base.util.GsonUtil
import com.base.util.Methods
import com.base.util.WebViewUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.CourseBean
import com.qualedor.isport.coach.bean.CourseCurriculumBean
import com.qualedor.isport.coach.constant.courseId
import com.qualedor.isport.coach.constant.courseInfoAnd
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.GoActionUtils
import com.weltator.lib.util.ForChinese

import kotlinx.android.synthetic.main.course_saleing_detail.*

class CourseSellingDetail : BaseFragment() {

    var mCourseId: String? = null
    lateinit var web: WebView
    // Set to this fragment in initialize and passed to GoActionUtils.goCourseInfo, so initialize
    // must run before the lesson-info link is clicked.
    lateinit var frg:BaseFragment


    override fun getLayoutRes(): Int {
        return R.layout.course_saleing_detail
    }

    override fun initialize() {
        hidePageTitle()
        hideStatusBar()
        frg = this
        mCourseId = arguments?.getString(courseId)
        web = WebViewUtils.SetWebView(mContext, myWebView)
        val stringBuffer = StringBuffer()
        stringBuffer.append(courseInfoAnd)
        stringBuffer.append(mCourseId)
        // The URL is courseInfoAnd followed directly by the course id.
        web.loadUrl(stringBuffer.toString())
        llTop.setExpandedTitleColor(Color.TRANSPARENT)
        llTop.setCollapsedTitleTextColor(Color.WHITE)
        llTop.title = "课程详情"
        // The banner height keeps a 375:220 ratio of the screen width minus 30dp; e.g. 1080px
        // width and 90px margin give (1080-90)*220/375 = 580.
        Methods.setViewLayoutParams(adView, 0, (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) * 220 / 375)
        // Pushes toolbar content down by the status bar height.
        toolbarParent.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        imgBack.setOnClickListener {
            onBackPressedSupport()
        }
    }

    fun getData() {
        // If course_info is null, nothing on the page is updated.
        requestNet(Retrofits.request().course_info(mCourseId), {
            it.course_info?.let { info -> handData(info) }
        })
    }

    fun handData(bean: CourseBean) {
        llTop.title = bean.course_name
        tvCourseName.text = bean.course_name  //课程名称
        tvCoursePrice.text = bean.course_price_str //实际价格
        tvCoursePrice1.text = bean.course_price //原价
        // Replaces all paint flags with strike-through plus anti-alias; the view is hidden on the
        // next line anyway.
        tvCoursePrice1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tvCoursePrice1.visibility = View.GONE
        tvCoursePrice2.text = "| " + bean.course_vanish //label
        tvTimes.text = "课时: " + bean.course_totalhours //课时
        tvAges.text = "年龄阶段: " + bean.course_age //年龄阶段
        tvCourseType.text = "课程类型: " + bean.course_type //课程类型
        tvLimitNum.text = "限定人数: " + bean.course_num//限定人数
        tvMarkContent.text = bean.course_remark  //备注
        tvDesc.text = bean.course_introduction //课程介绍
        showImage(imgPhoto,bean.course_photo) //图片
        // Only a vanish label containing "次" shows the lesson-info block and its link.
        if (bean.course_vanish.contains("次")) {
            llCourseInfo.visibility = View.VISIBLE
            tvLookCourseDetail.setOnClickListener {
                // The lesson list is passed on as a JSON string.
                GoActionUtils.goCourseInfo(frg,GsonUtil.getInstance().toJson(bean!!.tmp_list))
            }

        } else {
            llCourseInfo.visibility = View.GONE
        }

        // The banner gets a single image, the course photo, paired with one empty tip.
        val mDatas = mutableListOf<String>()
        mDatas.add(bean.course_photo)
        val tips = mutableListOf<String>()
        tips.add("")
        adView?.apply{
            setAdapter(BGABanner.Adapter<ImageView, String> { banner, itemView, feedImageUrl, position ->
                feedImageUrl?.let { showImage(itemView, it) }
            })
            // Overrides the earlier size with the full screen width, e.g. 1080*220/375 = 633px
            // high.
            Methods.setViewLayoutParams(this, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() * 220 / 375)
            setData(mDatas, tips)

        }
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        // Requests again on every visibility, so returning to this page refreshes the data.
        getData()
    }

    override fun onDestroy() {
        try {
            // The catch also covers an unset lateinit web, which throws
            // UninitializedPropertyAccessException.
            web.loadUrl("about:blank")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    inner class CourseCurriculumAdapter : BaseRecyclerAdapter<CourseCurriculumBean?>(R.layout.course_cc_item) {
        override fun convert(helper: MyBaseViewHolder?, item: CourseCurriculumBean?) {
            item?.let { curriculum ->
                helper?.setText(R.id.label_class_num, "第${ForChinese.numberToChinese(getDataPosition(helper)+1)}节：")
                helper?.setText(R.id.tv_class_content, curriculum.curriculum_content)
                // Classroom name and position are joined with no separator.
                helper?.setText(R.id.tv_class_room, curriculum.classroom_name + curriculum.classroom_position)
                helper?.setText(R.id.tv_course_time, curriculum.classtime.toString())
                helper?.setText(R.id.tv_classdate, "${curriculum.period_start_str} - ${curriculum.period_end_str}")
                // 剩余次数
                helper?.setText(R.id.tvLeaveTime,"${curriculum.hours}个")

            }
        }

    }

}
