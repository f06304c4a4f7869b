/*
 * Handles a successful course application. It broadcasts applyCourseSuccess through Apollo, then
 * shows the message in a dialog that cannot be cancelled, whose action leaves the page.
 */
package com.qualedor.isport.coach.ui.course

import com.lsxiao.apollo.core.Apollo

class ApplySuccessHandler(val page: CourseApplyPage) : Function1<String, Unit> {
    override fun invoke(it: String) {
        Apollo.emit("applyCourseSuccess")
        page.showMsgDialog(it, ApplySuccessBackAction(this)).setCancelable(false)
    }
}
