/*
 * Sets trueBack before calling onBackPressedSupport to close the page, then broadcasts
 * "SelectStudentsSuc" through Apollo.
 */
package com.qualedor.isport.coach.ui.train

import com.lsxiao.apollo.core.Apollo

class PostTaskSuccessHandler(private val page: TaskPublishPage) : () -> Unit {
    override fun invoke() {
        page.trueBack = true
        page.onBackPressedSupport()
        Apollo.emit("SelectStudentsSuc")
    }
}
