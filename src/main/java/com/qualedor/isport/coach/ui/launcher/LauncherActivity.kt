/*
 * Runs the launch screen: it first asks for storage and location permissions. If they are granted
 * it starts the base launcher's count. If they are denied it closes the app. The base class then
 * calls either goToGuidePage, with three guide drawables, or goToMainPage, which picks the main or
 * login screen from the login state.
 */
package com.qualedor.isport.coach.ui.launcher

import android.Manifest
import android.support.v4.app.ActivityCompat
import com.base.page.LauncherAct
import com.base.page.SecondActivity
import com.base.util.UserInfoUtil
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.ui.MainActivity
import com.qualedor.isport.coach.ui.login.LoginPage
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

class LauncherActivity : LauncherAct() {


    override fun getLayoutRes(): Int = 0


    override fun initialize() {
        super.initialize()
        requestPermission({ granted->
            if (granted) {
                startCount(1000)
            } else {
                // Finishing the activity alone would leave the process running, so the exit ends
                // the process as well.
                ActivityCompat.finishAfterTransition(this)
                System.exit(0)
            }
        },Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun goToGuidePage() {
        GuidePageActivity.start(this, intArrayOf(R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3))
    }

    /**
     * Uses the same routing as GuidePageActivity.doNext, but this activity does not finish itself
     * here.
     */
    override fun goToMainPage() {
        if (UserInfoUtil.getInstance().isLogin()) {
            startActivity<MainActivity>()
        } else {
            startActivity<SecondActivity>("bundle" to bundleOf(), "frag" to LoginPage::class.java)
        }
    }
}
