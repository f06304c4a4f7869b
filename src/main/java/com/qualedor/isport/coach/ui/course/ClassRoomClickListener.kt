/*
 * Click listener for the classroom field of a class plan row. The click goes through
 * ViewClickAspect by way of a closure. The body then checks the page's selected agency and its
 * classroom list, and shows a message dialog when either is missing. Otherwise it offers the rooms
 * as options, and ClassRoomSelectAction applies the one the user picks.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import com.base.aspect.ViewClickAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class ClassRoomClickListener(val root: View, val page:CourseApplyPage, val num: Int) : View.OnClickListener {

    override fun onClick(it: View) {
        // The click body runs through ViewClickAspect
        val joinPoint = Factory.makeJP(clickJoinPoint, this, this, it)
        ViewClickAspect.aspectOf().aopSingleClick(ClassRoomClickClosure(arrayOf(this, it, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * Set once by the companion init and shared by every instance.
         */
        private var clickJoinPoint: JoinPoint.StaticPart? = null

        init {
            initJoinPoint()
        }

        private fun initJoinPoint() {
            val factory = Factory("CourseApplyPage.kt", ClassRoomClickListener::class.java)
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.qualedor.isport.coach.ui.course.CourseApplyPage\$addClassPlan\$\$inlined\$apply\$lambda\$2", "android.view.View", "view", "", "void"), 301)
        }

        @JvmStatic
        fun onClickBody(listener: ClassRoomClickListener, view: View, thisJoinPoint: JoinPoint) {
            // With no agency selected, a prompt is shown and the method returns before any room
            // lookup.
            val selectAgency = listener.page.selectAgency ?: run {
                listener.page.showMsgDialog("请先选择课程所属机构")
                return
            }
            // A null room list and an empty one, checked below, both lead to the same no-free-room
            // message.
            val classRooms = selectAgency.classRooms ?: run {
                listener.page.showMsgDialog("该机构暂无空闲教室可用")
                return
            }
            if (classRooms.size == 0) {
                listener.page.showMsgDialog("该机构暂无空闲教室可用")
            } else {
                // The clicked view goes to the select action so the chosen ClassRoom can be stored
                // in its tag.
                listener.page.showOptionChoose(
                        classRooms,
                        classRooms.map { it.content ?: "" },
                        ClassRoomSelectAction(listener, view)
                )
            }
        }
    }
}
