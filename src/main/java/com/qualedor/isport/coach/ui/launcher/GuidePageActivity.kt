/*
 * Shows the guide images handed over in the launch intent, then sends the user to the main screen
 * if logged in or to the login page otherwise.
 */
package com.qualedor.isport.coach.ui.launcher

import android.support.v4.app.ActivityCompat
import com.base.constant.guideImgRes
import com.base.page.GuidePageAct
import com.base.page.SecondActivity
import com.base.util.UserInfoUtil
import com.qualedor.isport.coach.ui.MainActivity
import com.qualedor.isport.coach.ui.login.LoginPage
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import android.content.Context

class GuidePageActivity : GuidePageAct() {
    companion object {
        fun start(context: Context, pictures: IntArray) {
            // Pictures travel under the guideImgRes key, which the base guide page reads.
            context.startActivity<GuidePageActivity>(guideImgRes to pictures)
        }
    }

    override fun initialize() {
        super.initialize()
    }

    override fun doNext() {
        if (UserInfoUtil.getInstance().isLogin()) {
            startActivity<MainActivity>()
        } else {
            startActivity<SecondActivity>("bundle" to bundleOf(), "frag" to LoginPage::class.java)
        }
        // Finishing removes the guide page from the back stack, so Back does not return to it.
        ActivityCompat.finishAfterTransition(this)
    }
}
