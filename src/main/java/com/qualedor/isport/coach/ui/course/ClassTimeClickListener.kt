/*
 * Click listener for the time field of a class plan row. The click goes through ViewClickAspect by
 * way of a closure, and the body opens the page's time-range picker. ClassTimeSelectAction writes
 * the result into the view that was clicked.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import com.base.aspect.ViewClickAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * Holds no row root. The clicked view itself is later searched for tv_class_time.
 */
internal class ClassTimeClickListener(val page: CourseApplyPage, val num: Int) : View.OnClickListener {

    override fun onClick(it: View) {
        // The click body runs through ViewClickAspect
        val joinPoint = Factory.makeJP(clickJoinPoint, this, this, it)
        ViewClickAspect.aspectOf().aopSingleClick(ClassTimeClickClosure(arrayOf(this, it, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        private var clickJoinPoint: JoinPoint.StaticPart? = null

        init {
            initJoinPoint()
        }

        private fun initJoinPoint() {
            val factory = Factory("CourseApplyPage.kt", ClassTimeClickListener::class.java)
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.qualedor.isport.coach.ui.course.CourseApplyPage\$addClassPlan\$\$inlined\$apply\$lambda\$4", "android.view.View", "it", "", "void"), 326)
        }

        @JvmStatic
        fun onClickBody(listener: ClassTimeClickListener, it: View, thisJoinPoint: JoinPoint) {
            // The clicked view must be tv_class_time or contain it. Otherwise the lookup in
            // ClassTimeSelectAction finds nothing.
            listener.page.showTimeRangeSelect(ClassTimeSelectAction(it))
        }
    }
}
