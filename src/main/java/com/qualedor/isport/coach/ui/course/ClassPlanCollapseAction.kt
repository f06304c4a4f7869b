/*
 * Action run when a delete is confirmed. It animates the row's height from its current value to
 * zero over 500 ms, and asks the page to remove the row only once the animation stops.
 */
package com.qualedor.isport.coach.ui.course

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

internal class ClassPlanCollapseAction(private val owner: ClassPlanDeleteClickListener) : Function0<Unit> {
    override fun invoke() {
        // The row stays attached while it shrinks, and removeClassPlan runs from onStop after the
        // shrink ends.
        ViewAnimator.animate(owner.view)
                .height(owner.view.height.toFloat(), 0f)
                .onStop(AnimationListener.Stop { owner.page.removeClassPlan(owner.view) })
                .duration(500)
                .start()
    }
}
