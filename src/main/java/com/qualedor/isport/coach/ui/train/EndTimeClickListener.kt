/*
 * Handles taps on the end-time field of TaskPublishPage through ViewClickAspect, which receives an
 * EndTimeAjcClosure and decides whether the body runs. The body hides the soft keyboard and opens
 * a date picker that starts at the current date. The picked date goes to EndTimePickedHandler,
 * which checks it against the start time and updates the page.
 */
package com.qualedor.isport.coach.ui.train

import android.view.View
import com.base.aspect.ViewClickAspect
import com.base.util.Methods
import com.qualedor.isport.coach.util.UserMethods
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class EndTimeClickListener(private val page: TaskPublishPage) : View.OnClickListener {

    // Routes the click through the single-click aspect before running the body
    override fun onClick(v: View?) {
        val joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, v)
        ViewClickAspect.aspectOf()
            .aopSingleClick(EndTimeAjcClosure(arrayOf(this, v, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * Created once per class and shared by all clicks as the static part of each join point.
         */
        private val ON_CLICK_PART: JoinPoint.StaticPart =
            Factory("TaskPublishPage.kt", EndTimeClickListener::class.java).let { factory ->
                factory.makeSJP("method-execution",
                    factory.makeMethodSig("11", "onClick", "com.qualedor.isport.coach.ui.train.TaskPublishPage\$initialize\$4",
                        "android.view.View", "it", "", "void"), 149)
            }

        @JvmStatic
        fun onClickBody(listener: EndTimeClickListener, view: View?, joinPoint: JoinPoint) {
            val page = listener.page
            page.hideSoftInput()
            UserMethods.showDateSelect(
                page.mContext, false,
                Methods.getNowDate(),
                (EndTimePickedHandler(page))
            )
        }
    }
}
