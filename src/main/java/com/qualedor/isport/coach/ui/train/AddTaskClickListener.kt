/*
 * Handles the add-task button of TaskPublishPage by passing each click through ViewClickAspect.
 * onClick builds a join point and hands the aspect an AddTaskAjcClosure, and onClickBody runs only
 * when the aspect proceeds that closure. The body asks the page to add a task edit view, then
 * hides the add button once the task container holds ten or more children. The page's view must
 * exist by then, because it is dereferenced with !!.
 */
package com.qualedor.isport.coach.ui.train

import android.view.View
import android.widget.LinearLayout
import com.base.aspect.ViewClickAspect
import com.base.util.setVisible
import com.base.widget.DrawableCenterTextView
import com.qualedor.isport.coach.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class AddTaskClickListener(private val page: TaskPublishPage) : View.OnClickListener {
    // Routes the click through the single-click aspect before running the body
    override fun onClick(it: View?) {
        val joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, it)
        ViewClickAspect.aspectOf()
            .aopSingleClick(AddTaskAjcClosure(arrayOf(this, it, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * Built once per class and shared by every click as the static part of each join point;
         * its signature records the onClick method and parameter that the aspect sees.
         */
        private val ON_CLICK_PART: JoinPoint.StaticPart =
            Factory("TaskPublishPage.kt", AddTaskClickListener::class.java).let { factory ->
                factory.makeSJP("method-execution",
                    factory.makeMethodSig("11", "onClick",
                        "com.qualedor.isport.coach.ui.train.TaskPublishPage\$initListener\$1", "android.view.View", "it", "",
                        "void"), 168)
            }

        @JvmStatic
        fun onClickBody(listener: AddTaskClickListener, view: View?, joinPoint: JoinPoint) {
            val page = listener.page
            page.addTaskEditView()
            val taskContainer = page.view!!.findViewById<LinearLayout>(R.id.taskContainer)
            if (taskContainer.childCount >= 10) {
                val btnAddTask = page.view!!.findViewById<DrawableCenterTextView>(R.id.btnAddTask)
                btnAddTask.setVisible(false)
            }
        }
    }
}
