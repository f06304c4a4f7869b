/*
 * Hosts five course-list tabs in a ViewPager linked to a tab bar, and adds a right label that
 * opens the course-apply screen. initialize builds the tabs before it selects one, because the tab
 * bar needs the pager attached first.
 */
package com.qualedor.isport.coach.ui.course

import android.support.v4.app.Fragment
import com.base.adapter.FragmentsAdapter
import android.view.View
import com.base.fragment.BaseFragment
import com.qualedor.isport.coach.util.GoActionUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.courseClassify
import com.qualedor.isport.coach.constant.defaultPos
import kotlinx.android.synthetic.main.all_course_page.*
import org.jetbrains.anko.bundleOf

/**
 * 课程显示分页
 */
class AllCoursePage : BaseFragment() {

    override fun initialize() {
        setPageTitle(getString(R.string.all_course))
        addRightLabel(R.string.open_course_apply, View.OnClickListener { GoActionUtils.goCourseApply(this, null) })
        initTabs()
        // The tab index comes from the defaultPos argument and falls back to 0 when there are no
        // arguments or the key is missing.
        tabLayout.currentTab =
            arguments?.getInt(defaultPos)?:0
    }

    private fun initTabs() {
        //预加载的页面数
        courseViewPager.offscreenPageLimit = 5
        // Each CourseListPage receives its courseClassify value, 1 through 5, in tab order.
        courseViewPager.adapter = FragmentsAdapter(childFragmentManager, arrayListOf<Fragment>(
            CourseListPage().apply { arguments = bundleOf(courseClassify to 1) },
            CourseListPage().apply { arguments = bundleOf(courseClassify to 2) },
            CourseListPage().apply { arguments = bundleOf(courseClassify to 3) },
            CourseListPage().apply { arguments = bundleOf(courseClassify to 4) },
            CourseListPage().apply { arguments = bundleOf(courseClassify to 5) }))
        // Titles are matched to pages by position, so the array order must follow the fragment
        // order above.
        tabLayout.setViewPager(courseViewPager, resources.getStringArray(R.array.course_type_tabs))

    }


    override fun getLayoutRes(): Int =
        R.layout.all_course_page

}
