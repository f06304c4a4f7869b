package com.qualedor.isport.coach.ui.train

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * AspectJ around closure for EndTimeClickListener; run unpacks listener, view and join point in
 * construction order and calls the click body.
 */
class EndTimeAjcClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<out Any>): Any? {
        EndTimeClickListener.onClickBody(state[0] as EndTimeClickListener, state[1] as View?, state[2] as JoinPoint)
        return null
    }
}
