/*
 * Shows the outcome of one course application, looked up by the id passed in the fragment
 * arguments, along with its class plan, and lets the coach cancel the application or pay the rent.
 * initialize sets up the views and adapter, reads the id, then calls getData and initListener.
 * getData fills the views and decides which buttons show. The pay button requests a pay serial and
 * opens OrderPayment. A "paySuccess" event calls getData again, so the page redraws itself with
 * the new pay state.
 */
package com.qualedor.isport.coach.ui.message

import android.support.v7.widget.LinearLayoutManager
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.AndroidVersion
import com.base.util.Methods
import com.base.util.getTopAct
import com.base.util.setVisible
import com.blankj.utilcode.util.BarUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.CourseClassPlan
import com.qualedor.isport.coach.constant.courseApplyId
import com.qualedor.isport.coach.constant.paymentCode
import com.qualedor.isport.coach.constant.paymentPrice
import com.qualedor.isport.coach.net.Retrofits
import com.lsxiao.apollo.core.annotations.Receive
import com.weltator.lib.util.ForChinese
import kotlinx.android.synthetic.main.course_apply_result_page.*
import org.jetbrains.anko.internals.AnkoInternals

class CourseApplyMsgDetail : com.base.fragment.BaseFragment() {

    private var applyId: String? = null
    /**
     * Set from totalIncome each time getData succeeds, and passed to the payment page together
     * with the pay serial.
     */
    private var payPrice: String? = null

    private lateinit var mAdapter: ClassPlanAdapter

    override fun getLayoutRes(): Int = R.layout.course_apply_result_page

    override fun initialize()
    {
        hidePageTitle()
        hideStatusBar()
        // Needed so that payComplete receives "paySuccess" events.
        registerEvent()

        // The status bar filler is resized to the real status bar height only on API 19 and above.
        if (AndroidVersion.atLeast(19)) {
            statusBarFill.layoutParams.height = BarUtils.getStatusBarHeight()
        }

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter = ClassPlanAdapter()
        recyclerView.adapter = mAdapter
        // The id must be read before getData, because the first request sends it.
        applyId = arguments?.getString(courseApplyId)

        getData()
        initListener()
    }

    private fun getData()
    {
        requestNet(Retrofits.request().getCourseApplyResult(applyId), {
            labelClassPlan.setVisible(true)
            rl_bottom.setVisible(true)
            tvResult.text = it.applyState

            val params = resultView.layoutParams
            // Makes resultView reach from its own top down to the bottom of the app bar, using the
            // app bar's measured height.
            params.height = appBarLayout.measuredHeight - resultView.top
            resultView.requestLayout()

            tvResult.setCompoundDrawablesWithIntrinsicBounds(0, if(it.applyState == getString(R.string.apply_pass)) R.drawable.icon_apply_pass else R.drawable.icon_apply_no_pass, 0, 0)
            labelClassPlan.text = "具体课时安排:"
            tvCourseName.text = it.courseName
            tvTotalRent.text = "¥${it.totalIncome}"
            payPrice = it.totalIncome

            it.curriculumList?.let { mAdapter.replaceData(it) }

            // Both buttons are hidden first because getData runs again after a payment, so the
            // earlier state must not remain.
            btnCancel.setVisible(false)
            btnPayRent.setVisible(false)
            // A payState of 0 shows cancel and pay. Any other value shows only the pay button,
            // disabled and relabelled as paid.
            if(it.payState==0)
            {
                btnCancel.setVisible(true)
                btnPayRent.setVisible(true)
            }else
            {
                btnPayRent.setVisible(true)
                btnPayRent.isEnabled = false
                btnPayRent.text = "已支付"
            }
        }, true, { handleHttpError(it, true)} )
    }

    private fun initListener()
    {
        ivBack.setOnClickListener { onBackPressedSupport() }
        // Fade the result view out as the app bar collapses
        appBarLayout.addOnOffsetChangedListener { _, offset ->
            val f = (0-offset).toFloat() / (appBarLayout.measuredHeight * 2/3)
            // With an app bar measured at 300, the divisor is 200. An offset of -100 gives f = 0.5
            // and an alpha of 0.5, and an offset of -200 gives an alpha of 0.
            resultView.alpha = 1.0f - f
        }
        btnCancel.setOnClickListener {
            showConfirmDialog("取消开课申请将删除此条开课信息\n确认删除吗?", {
                cancelApply(applyId)
            }).setConfirmText(getString(R.string.delete))
        }
        btnPayRent.setOnClickListener {
            requestNet(Retrofits.request().generateRentPay(applyId), {
                // If the response has no paySn, nothing is opened.
                it.paySn?.let {
                    val arg = Methods.createBundle(Pair(paymentCode, it), Pair(paymentPrice, payPrice))
                    // From the main activity the payment page opens in a separate activity
                    if(getTopAct().localClassName.endsWith("MainActivity"))
                    {
                        AnkoInternals.internalStartActivity(mContext, SecondActivity::class.java, arrayOf("bundle" to arg, "frag" to OrderPayment::class.java))
                    }else
                    {
                        val pay = OrderPayment::class.java.newInstance()
                        pay.arguments = arg
                        // When this fragment sits inside a parent, the parent starts the payment
                        // page so that it is pushed on the parent's stack.
                        if(parentFragment == null)
                        {
                            start(pay)
                        }else
                        {
                            (parentFragment as BaseFragment).start(pay)
                        }
                    }
                }
            }, true, { handleHttpError(it, true)} )
        }
    }

    private fun cancelApply(applyId: String?)
    {
        requestNet(Retrofits.request().cancelCourseApply(applyId), {
            // The dialog cannot be dismissed by cancelling, so closing it goes through
            // onBackPressedSupport and leaves this page.
            showMsgDialog(it, { onBackPressedSupport() } ).setCancelable(false)
        }, true, { handleHttpError(it, true) })
    }

    inner class ClassPlanAdapter : BaseRecyclerAdapter<CourseClassPlan>(R.layout.apply_result_class_item) {
        override fun convert(helper: MyBaseViewHolder?, item: CourseClassPlan?)
        {
           if(null == item) return

            // Classes are numbered by their data position plus one, written in Chinese numerals,
            // so position 0 becomes the first class.
            helper?.setText(R.id.label_class_num,"第${ForChinese.numberToChinese(getDataPosition(helper) + 1)}节：")
            helper?.setText(R.id.tv_class_content,item.classContent)
            helper?.setText(R.id.tv_class_room,item.classRoom)
            helper?.setText(R.id.tv_class_time,item.classDate)
        }
    }

    @Receive("paySuccess") fun payComplete(paySn: String) { getData() }
}
