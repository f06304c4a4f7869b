/*
 * Shows the given message in a non-cancelable dialog from showMsgDialog, passing
 * PostTaskSuccessHandler as its callback.
 */
package com.qualedor.isport.coach.ui.train

class PostTaskResultHandler(private val page: TaskPublishPage) : (String) -> Unit {
    override fun invoke(msg: String) {
        page.showMsgDialog(msg, PostTaskSuccessHandler(page)).setCancelable(false)
    }
}
