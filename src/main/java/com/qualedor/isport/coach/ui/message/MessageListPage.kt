/*
 * Shows one paged, refreshable list of messages for the category passed in its arguments and
 * handles taps on them. getData loads a page using the base list fragment's page size and page
 * number, then hands the result to the adapter. A tap first asks the server to mark the message
 * read and then opens a screen chosen by msgExtend.category. When marking succeeds, the page emits
 * the "MsgUpdate" event, which MessageMainPage receives to refresh its unread dots. It also
 * notifies the adapter with a payload so that only the row's read styling changes.
 */
package com.qualedor.isport.coach.ui.message

import com.base.fragment.BaseFragment
import com.base.fragment.BaseListFragment
import com.base.page.SecondActivity
import com.base.util.Methods
import com.base.util.getTopAct
import com.base.widget.DataRecycler
import com.base.widget.StateView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.courseApplyId
import com.qualedor.isport.coach.constant.messageClassify
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.ui.agency.MyAgencyPage
import com.qualedor.isport.coach.ui.mine.MyEvaluation
import com.qualedor.isport.coach.util.GoActionUtils
import com.lsxiao.apollo.core.Apollo
import org.jetbrains.anko.internals.AnkoInternals

class MessageListPage : BaseListFragment() {

    private lateinit var mAdapter: MessageAdapter
    private var msgType = 0
    /**
     * Both lookups use view!!, so they may only run once the fragment's view has been created.
     */
    override fun getRecycler(): DataRecycler = view!!.findViewById<DataRecycler>(R.id.dataRecycler)

    override fun getStateView(): StateView? = view!!.findViewById<StateView>(R.id.stateView)

    override fun initialize() {
        super.initialize()
        hidePageTitle()
        hideStatusBar()
        view!!.findViewById<StateView>(R.id.stateView).showLoading()
        view!!.findViewById<StateView>(R.id.stateView).setEmptyText("暂无消息")
        // The fallback of 1 applies only when there are no arguments at all; a bundle without the
        // key yields 0 from getInt.
        msgType = arguments?.getInt(messageClassify) ?: 1
        mAdapter = MessageAdapter()
        setAdapter(mAdapter)
        initListener()
    }

    override fun getData() {
        // The list is updated only when the response carries a non-null messageList; a failed
        // request goes to requestError instead.
        requestNet(Retrofits.request().getMessageList(msgType, pageSize, mPage), {
            it.messageList?.run {
                updateData(this, mAdapter)
            }
        }, false, {
                    requestError()
                })
    }

    private fun initListener() {
        // Every tap marks the item read before navigating, including taps on categories that open
        // nothing.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            val msgExtend = item?.msgExtend
            setReaded(position)
            when (msgExtend?.category) {
                "apply_course" -> {
                    //招生信息管理页面
                    val bundle = Methods.createBundle(courseApplyId to msgExtend.targetId)
                    // On top of the main activity, the target fragment is opened inside a new
                    // SecondActivity together with the bundle. Elsewhere, it is pushed on the
                    // current fragment stack, through the parent fragment when this page is nested
                    // as a tab.
                    if (getTopAct().localClassName.endsWith("MainActivity")) {
                        AnkoInternals.internalStartActivity(mContext, SecondActivity::class.java,
                                arrayOf("bundle" to bundle, "frag" to CourseApplyMsgDetail::class.java))
                    } else {
                        val fragment = CourseApplyMsgDetail::class.java.newInstance()
                        fragment.arguments = bundle
                        if (parentFragment == null) {
                            start(fragment)
                        } else {
                            (parentFragment as BaseFragment).start(fragment)
                        }
                    }
                }
                "bargainertask" -> {
                    //教练积分任务信息
                    GoActionUtils.goTrainRecordListDetail(msgExtend.targetId!!)
                }
                "apply_bargainer" -> {
                    // MyAgencyPage is opened with an empty bundle, so it does not depend on which
                    // message was tapped.
                    val bundle = Methods.createBundle()
                    if (getTopAct().localClassName.endsWith("MainActivity")) {
                        AnkoInternals.internalStartActivity(mContext, SecondActivity::class.java,
                                arrayOf("bundle" to bundle, "frag" to MyAgencyPage::class.java))
                    } else {
                        val fragment = MyAgencyPage::class.java.newInstance()
                        fragment.arguments = bundle
                        if (parentFragment == null) {
                            start(fragment)
                        } else {
                            (parentFragment as BaseFragment).start(fragment)
                        }
                    }
                }
                "course_buy_jl" -> {
                    //约课信息添加客户，跳转到课程包售卖页面
                    GoActionUtils.goCourseSelling(this@MessageListPage, msgExtend.targetId)
                }
                "pj" -> {
                    //评价信息
                    //用评价页面（跳转到评价页面
                    val bundle = Methods.createBundle("ID" to msgExtend.bargainer_id)
                    if (getTopAct().localClassName.endsWith("MainActivity")) {
                        AnkoInternals.internalStartActivity(mContext, SecondActivity::class.java,
                                arrayOf("bundle" to bundle, "frag" to MyEvaluation::class.java))
                    } else {
                        val fragment = MyEvaluation::class.java.newInstance()
                        fragment.arguments = bundle
                        if (parentFragment == null) {
                            start(fragment)
                        } else {
                            (parentFragment as BaseFragment).start(fragment)
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is sent when the item or its msgId is null; the event and the row update run only in
     * the request's success callback.
     */
    private fun setReaded(position: Int) {
        mAdapter.getItem(position)?.run {
            this.msgId?.run {
                requestNet(Retrofits.request().setMessageReaded(this), {
                    Apollo.emit("MsgUpdate")
                    // The "hasRead" payload routes the rebind to MessageAdapter.onBindViewHolder's
                    // partial path, so the row keeps its text and only switches to read colours
                    // and the grey arrow.
                    mAdapter.notifyItemChanged(position, "hasRead")
                })
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.simple_data_list_page
    override fun isRefreshAble(): Boolean = true
}
