/*
 * Click listener for the delete control of a class plan row. As with the other row listeners,
 * onClick sends the click through ViewClickAspect.aopSingleClick by way of a closure. The body
 * asks for confirmation, and only the confirm action, ClassPlanCollapseAction, shrinks the row and
 * removes it through the page. The static join point part is built once in the companion.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import com.base.aspect.ViewClickAspect
import com.qualedor.isport.coach.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class ClassPlanDeleteClickListener(val view: View, val page: CourseApplyPage, val num: Int) : View.OnClickListener {

    /**
     * Unlike the other row listeners, this one takes a nullable view, and the closure's cast is
     * nullable to match.
     */
    override fun onClick(it: View?) {
        // The click body runs through ViewClickAspect
        val joinPoint = Factory.makeJP(clickJoinPoint, this, this, it)
        ViewClickAspect.aspectOf().aopSingleClick(ClassPlanDeleteClickClosure(arrayOf(this, it, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * Built once by the companion init and shared by every instance of the listener.
         */
        private var clickJoinPoint: JoinPoint.StaticPart? = null

        init {
            initJoinPoint()
        }

        private fun initJoinPoint() {
            val factory = Factory("CourseApplyPage.kt", ClassPlanDeleteClickListener::class.java)
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.qualedor.isport.coach.ui.course.CourseApplyPage\$addClassPlan\$\$inlined\$apply\$lambda\$1", "android.view.View", "it", "", "void"), 291)
        }

        @JvmStatic
        fun onClickBody(listener: ClassPlanDeleteClickListener, it: View?, thisJoinPoint: JoinPoint) {
            // Nothing is removed here. Deletion happens only if the user confirms, and the confirm
            // button's label is set to the delete string resource.
            listener.page.showConfirmDialog(
                    "确认删除此条课次信息吗",
                    ClassPlanCollapseAction(listener)
            ).setConfirmText(listener.page.getString(R.string.delete))
        }
    }

}
