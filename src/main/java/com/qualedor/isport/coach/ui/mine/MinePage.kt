/*
 * Shows the coach's profile tab, filling it from the server when logged in and resetting it to the
 * logged-out state otherwise. Each time the page becomes visible, onSupportVisible chooses between
 * getUserData and clearData, so the screen refreshes after the user returns from login or a
 * sub-page. Click handlers open the linked pages through startPage, which either opens a new
 * SecondActivity or pushes a fragment, depending on the top activity. The last fetched user is
 * kept as JSON and passed to PersonalInfoPage. An account that is not a coach has its stored data
 * cleared, is sent to another app or its download page, and the activity finishes.
 */
package com.qualedor.isport.coach.ui.mine

import android.support.v4.widget.NestedScrollView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.GsonUtil
import com.base.util.LocalDataUtil
import com.base.util.Methods
import com.base.util.UserInfoUtil
import com.base.util.getTopAct
import com.base.util.setVisible
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.UserInfo
import com.qualedor.isport.coach.constant.appDownUrl
import com.qualedor.isport.coach.constant.coachInfo
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.ui.agency.MyAgencyPage
import com.qualedor.isport.coach.ui.login.LoginPage
import com.qualedor.isport.coach.util.AppMethods
import com.qualedor.isport.coach.util.GoActionUtils
import com.qualedor.isport.coach.util.UserMethods
import com.qualedor.isport.coach.util.getCoachId
import com.qualedor.isport.coach.widget.MenuOptionItem
import com.google.android.flexbox.FlexboxLayout
import com.lsxiao.apollo.core.annotations.Receive
import com.willy.ratingbar.BaseRatingBar
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.browse

class MinePage : BaseFragment() {
    /**
     * Assigned to this fragment at the start of initialize, so it must not be read by a callback
     * before initialize has run.
     */
    lateinit var frg: BaseFragment
    /**
     * Stays null until the first getUserData response that has a non-null user, so opening
     * PersonalInfoPage before that passes a null extra.
     */
    private var coachInfoJson: String? = null
    override fun getLayoutRes(): Int = R.layout.mine_page

    override fun initialize() {
        frg = this
        hidePageTitle()
        hideStatusBar()
        registerEvent()
        // The cast requires the scroll view's parent to be a FrameLayout. The top margin equals
        // the status bar height so the content starts below the bar area.
        val scrollView = view!!.findViewById<NestedScrollView>(R.id.scrollView)
        (scrollView.layoutParams as FrameLayout.LayoutParams).topMargin =
            BarUtils.getStatusBarHeight()
        initListener()
    }

    // Opens the page in SecondActivity when on MainActivity, otherwise pushes it onto the fragment stack
    private inline fun <reified T : BaseFragment> startPage(vararg pairs: Pair<String, Any?>) {
        val bundle = Methods.createBundle(*pairs)
        // Only the class name suffix is checked, so any top activity whose local class name ends
        // in "MainActivity" takes the new-activity path.
        if (getTopAct().localClassName.endsWith("MainActivity")) {
            AnkoInternals.internalStartActivity(
                mContext,
                SecondActivity::class.java,
                arrayOf("bundle" to bundle, "frag" to T::class.java)
            )
        } else {
            // Requires T to have a public no-argument constructor, or newInstance throws at click
            // time.
            val fragment = T::class.java.newInstance()
            fragment.arguments = bundle
            // A nested fragment starts the page through its parent, which must be a BaseFragment
            // or the cast throws.
            if (parentFragment == null) {
                start(fragment)
            } else {
                (parentFragment as BaseFragment).start(fragment)
            }
        }
    }

    private fun initListener() {
        // Unlike infoView, the avatar checks login itself. This matters because the avatar stays
        // visible in the logged-out state, while infoView is hidden then.
        view!!.findViewById<ImageView>(R.id.ivUserAvatar).setOnClickListener {
            if (isLogin()) {
                startPage<PersonalInfoPage>(coachInfo to coachInfoJson)
            } else {
                startPage<LoginPage>()
            }
        }
        view!!.findViewById<LinearLayout>(R.id.infoView).setOnClickListener {
            startPage<PersonalInfoPage>(coachInfo to coachInfoJson)
        }
        view!!.findViewById<TextView>(R.id.tvNoLogin).setOnClickListener {
            startPage<LoginPage>()
        }
        // Every menu item below is gated by GoActionUtils.isLogin, so nothing opens unless it
        // returns true.
        view!!.findViewById<MenuOptionItem>(R.id.menuMyAgency).setOnClickListener {
            if (GoActionUtils.isLogin(this)) {
                startPage<MyAgencyPage>()
            }
        }
        view!!.findViewById<MenuOptionItem>(R.id.menuSet).setOnClickListener {
            if (GoActionUtils.isLogin(this)) {
                startPage<AccountSet>()
            }
        }
        view!!.findViewById<MenuOptionItem>(R.id.menuApplyExpert).setOnClickListener {
            if (GoActionUtils.isLogin(this)) {
                startPage<ApplyExpert>()
            }
        }
        view!!.findViewById<MenuOptionItem>(R.id.menuEvaluation).setOnClickListener {
            if (GoActionUtils.isLogin(this)) {
                startPage<MyEvaluation>()
            }
        }
        view!!.findViewById<MenuOptionItem>(R.id.menuCourseForm).setOnClickListener {
            if (GoActionUtils.isLogin(this)) {
                // The schedule is a web page: the coach's URL is fetched first, then opened with
                // the title "我的课表".
                requestNet(
                    Retrofits.request().mycurriculum_client(getCoachId().toString()),
                    {
                        GoActionUtils.goUrl(frg, it.url, "我的课表")
                    },
                    true
                )
            }
        }
    }

    /**
     * Fills the page only when the response carries a user. A null user leaves the views and
     * coachInfoJson unchanged.
     */
    private fun getUserData() {
        requestNet(
            Retrofits.request().getPersonalInfo(UserInfoUtil.getInstance().coachId),
            onNext = { it: UserInfo ->
                if (it.user != null) {
                    // Only isCoach == 1 counts as a coach. Any other value, including null, falls
                    // to the else branch.
                    if (it.user?.isCoach == 1) {
                        // The login phone, user and Hx info are saved before afterLogin runs, so
                        // afterLogin sees the fresh data.
                        LocalDataUtil.getInstance().setLoginTel(it.user?.mobile)
                        UserMethods.saveUserInfo(it.user!!)
                        UserMethods.saveHxInfo(it)
                        AppMethods.afterLogin(mContext)
                        showImage(
                            view!!.findViewById<ImageView>(R.id.ivUserAvatar),
                            it.user?.avatar,
                            true,
                            R.drawable.icon_default_avatar,
                            R.drawable.icon_default_avatar
                        )
                        view!!.findViewById<TextView>(R.id.tvNoLogin).setVisible(false)
                        view!!.findViewById<LinearLayout>(R.id.infoView).setVisible(true)
                        view!!.findViewById<TextView>(R.id.tvCoachName).text =
                            it.user?.coachName
                        // The star row shows only when evaStar is present. When it is absent, the
                        // rating falls back to 0f and the hidden text reads "null星".
                        view!!.findViewById<RelativeLayout>(R.id.coach_star_view)
                            .setVisible(it.user?.evaStar != null)
                        view!!.findViewById<BaseRatingBar>(R.id.coachRatingBar).rating =
                            it.user?.evaStar?.toFloat() ?: 0f
                        view!!.findViewById<TextView>(R.id.tvStarCount).text =
                            "${it.user?.evaStar}星"
                        // The box is emptied before adding, so repeated visits do not stack
                        // labels. The whole string becomes one chip; for example, "A,B" shows as a
                        // single label.
                        if (it.user?.coachLabels is String) {
                            view!!.findViewById<FlexboxLayout>(R.id.coachLabelsBox)
                                .removeAllViews()
                            if (!it.user?.coachLabels.isNullOrEmpty()) {
                                view!!.findViewById<FlexboxLayout>(R.id.coachLabelsBox)
                                    .addView(createCoachLabel(it.user?.coachLabels.toString()))
                            }
                        }
                        // Teaching stats are shown as returned. Class hours go through toString,
                        // and the salary is prefixed with "¥ ".
                        view!!.findViewById<View>(R.id.teachInfoView).setVisible(true)
                        view!!.findViewById<TextView>(R.id.tvClassHour).text =
                            it.classTime.toString()
                        view!!.findViewById<TextView>(R.id.tvTotalSalary).text =
                            "¥ ${it.totalSalary}"
                        view!!.findViewById<TextView>(R.id.tvCourseLeaveNum).text =
                            it.leave_num
                        view!!.findViewById<TextView>(R.id.tvStudentCount).text =
                            it.totalStudent

                        view!!.findViewById<RelativeLayout>(R.id.rlTotalSalary).setOnClickListener {
                        }
                        view!!.findViewById<RelativeLayout>(R.id.rlClassHour).setOnClickListener {
                            GoActionUtils.goClassHourDetail(frg)
                        }
                        view!!.findViewById<RelativeLayout>(R.id.rlCourseLeaveNum).setOnClickListener {
                            GoActionUtils.goLeaveNumDetail(frg)
                        }
                        view!!.findViewById<RelativeLayout>(R.id.rlStudentCount).setOnClickListener {
                            GoActionUtils.goStudentCount(frg)
                        }
                    } else {
                        // Stored user data is cleared before the dialog appears. Because the
                        // dialog cannot be cancelled, the only way out is its action, which ends
                        // in finish.
                        UserInfoUtil.getInstance().clearData()
                        showMsgDialog(R.string.not_coach) {
                            // Opens the other app if it is installed, otherwise its download URL
                            // in a browser.
                            if (AppUtils.isAppInstalled("com.qualedor.isport")) {
                                AppUtils.launchApp("com.qualedor.isport")
                            } else {
                                browse(appDownUrl, true)
                            }
                            _mActivity.finish()
                        }.setCancelable(false)
                    }
                    // Runs for coach and non-coach users alike, so coachInfoJson always holds the
                    // latest user fetched.
                    coachInfoJson = GsonUtil.getInstance().toJson(it.user)
                }
            }
        )
    }

    /**
     * Undoes what getUserData shows: the login prompt returns, the info and stats are hidden and
     * emptied, and the stored user is cleared. It is called whenever the page becomes visible
     * while logged out.
     */
    private fun clearData() {
        view!!.findViewById<TextView>(R.id.tvNoLogin).setVisible(true)
        view!!.findViewById<LinearLayout>(R.id.infoView).setVisible(false)
        view!!.findViewById<View>(R.id.teachInfoView).setVisible(false)
        UserInfoUtil.getInstance().clearData()
        view!!.findViewById<TextView>(R.id.tvClassHour).text = null
        view!!.findViewById<TextView>(R.id.tvTotalSalary).text = null
        view!!.findViewById<TextView>(R.id.tvCourseLeaveNum).text = null
        view!!.findViewById<TextView>(R.id.tvStudentCount).text = null
        view!!.findViewById<ImageView>(R.id.ivUserAvatar).setImageResource(R.drawable.user_default)
    }

    /**
     * Builds one outlined label sized for a FlexboxLayout. It is 17dp tall with 10dp horizontal
     * padding, and a 9dp corner, just over half the height, gives rounded ends.
     */
    fun createCoachLabel(labelText: String): SuperTextView {
        return SuperTextView(mContext).apply {
            layoutParams = FlexboxLayout.LayoutParams(
                WRAP_CONTENT,
                SizeUtils.dp2px(17f)
            )
            SizeUtils.dp2px(10f).let { padding ->
                setPadding(padding, 0, padding, 0)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            text = labelText
            setTextColor(getColorInt(R.color.colorAccent))
            setStrokeColor(getColorInt(R.color.colorAccent))
            setStrokeWidth(SizeUtils.dp2px(1f).toFloat())
            setCorner(SizeUtils.dp2px(9f).toFloat())
        }
    }

    @Receive("loginOut")
    fun loginOut() {

    }

    /**
     * Runs each time the fragment becomes visible, not just once, so each return to the tab
     * triggers a new request or reset.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isLogin()) {
            getUserData()
        } else {
            clearData()
        }
    }


}
