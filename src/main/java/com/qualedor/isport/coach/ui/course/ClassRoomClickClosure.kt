/*
 * An AspectJ around-closure that casts its state to a listener, a view and a join point, in the
 * order onClick stored them, and calls ClassRoomClickListener.onClickBody.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ClassRoomClickClosure(args: Array<*>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        ClassRoomClickListener.onClickBody(state[0] as ClassRoomClickListener, state[1] as View, state[2] as JoinPoint)
        return null
    }
}
