/*
 * AspectJ around closure for AddTaskClickListener; run unpacks listener, view and join point in
 * construction order and calls the click body.
 */
package com.qualedor.isport.coach.ui.train

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class AddTaskAjcClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<out Any>): Any? {
        AddTaskClickListener.onClickBody(state[0] as AddTaskClickListener, state[1] as View?, state[2] as JoinPoint)
        return null
    }
}
