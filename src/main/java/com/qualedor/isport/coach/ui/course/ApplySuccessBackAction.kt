/*
 * Runs when the user dismisses the success dialog: it sets the page's trueBack flag, then calls
 * its back handling.
 */
package com.qualedor.isport.coach.ui.course

class ApplySuccessBackAction(private val owner: ApplySuccessHandler) : Function0<Unit> {
    override fun invoke() {
        owner.page.trueBack = true
        owner.page.onBackPressedSupport()
    }
}
