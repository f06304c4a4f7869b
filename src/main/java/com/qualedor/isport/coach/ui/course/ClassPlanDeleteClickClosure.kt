/*
 * An AspectJ around-closure for delete clicks. It casts its state back to the listener, a nullable
 * view and a join point, in the order onClick stored them, and calls
 * ClassPlanDeleteClickListener.onClickBody.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ClassPlanDeleteClickClosure(args: Array<*>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        ClassPlanDeleteClickListener.onClickBody(state[0] as ClassPlanDeleteClickListener, state[1] as View?, state[2] as JoinPoint)
        return null
    }
}
