/*
 * Handles the submit button of TaskPublishPage. Each click builds a join point and gives a
 * SubmitAjcClosure to ViewClickAspect, and when the aspect proceeds, the body calls
 * page.dealFormData to process the form. The static part of the join point is built once in the
 * companion and shared by every click.
 */
package com.qualedor.isport.coach.ui.train

import android.view.View
import com.base.aspect.ViewClickAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class SubmitClickListener(private val page: TaskPublishPage) : View.OnClickListener {

    // Routes the click through the single-click aspect before running the body
    override fun onClick(it: View?) {
        val joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, it)
        ViewClickAspect.aspectOf()
            .aopSingleClick(SubmitAjcClosure(arrayOf(this, it, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        private val ON_CLICK_PART: JoinPoint.StaticPart =
            Factory("TaskPublishPage.kt", SubmitClickListener::class.java).let { factory ->
                factory.makeSJP("method-execution",
                    factory.makeMethodSig("11", "onClick",
                        "com.qualedor.isport.coach.ui.train.TaskPublishPage\$initListener\$2", "android.view.View", "it", "",
                        "void"), 173)
            }

        @JvmStatic
        fun onClickBody(listener: SubmitClickListener, view: View?, joinPoint: JoinPoint) {
            // The view and join point go unused here; all the work happens in the page.
            listener.page.dealFormData()
        }
    }
}
