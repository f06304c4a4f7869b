package com.qualedor.isport.coach.ui.course

class ApplySuccessBackAction(private val owner: ApplySuccessHandler) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke(): kotlin.Unit {
        // The flag is set before onBackPressedSupport runs, so that call already sees it as true.
        owner.page.trueBack = true
        owner.page.onBackPressedSupport()
    }
}
