/*
 * An AspectJ around-closure that passes its stored listener, clicked view and join point to
 * ClassDateClickListener.onClickBody when the aspect proceeds. The state order must match the
 * array built in onClick.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ClassDateClickClosure(args: Array<*>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        ClassDateClickListener.onClickBody(state[0] as ClassDateClickListener, state[1] as View, state[2] as JoinPoint)
        return null
    }
}
