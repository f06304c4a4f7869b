/*
 * Shows one training task record. On initialize the fragment sets up a three-column image grid,
 * then fetches the task by the id in its arguments and fills the text views, the grid and two
 * buttons from the response. Tapping an image opens a photo viewer over every image in the grid,
 * starting at the tapped position. The call button asks for confirmation and the CALL_PHONE
 * permission before dialing, and the message button opens a chat with the member. mAdapter and
 * rxPermission are set in initialize before the request is sent, so the callback and button taps
 * can use them.
 */
package com.qualedor.isport.coach.ui.train

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.base.adapter.ImageGridAdapter
import com.base.fragment.BaseFragment
import com.base.util.ImageSpaceDecoration
import com.base.widget.DrawableCenterTextView
import com.blankj.utilcode.util.AppUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.trainTaskId
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.GoActionUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.weltator.lib.bean.UserViewInfo
import org.jetbrains.anko.support.v4.makeCall

class TrainRecordDetail : BaseFragment() {

    private lateinit var mAdapter: ImageGridAdapter

    private lateinit var rxPermission: RxPermissions

    override fun initialize() {
        setPageTitle(getString(R.string.record_detail))
        setLightBarColor(R.color.colorAccent)

        // Built from the hosting activity and kept in a field so callPhone can request the
        // permission later.
        rxPermission = RxPermissions(_mActivity as Activity)

        view!!.findViewById<RecyclerView>(R.id.materialRecycler).apply {
            layoutManager = GridLayoutManager(mContext, 3)
            mAdapter = ImageGridAdapter().apply {
                setOnItemClickListener { _, _, position ->
                    val listUrl = ArrayList<UserViewInfo>()
                    // Reads the adapter's data at click time, so the viewer gets whatever images
                    // the last replaceData put in.
                    mAdapter.data.forEach {
                        listUrl.add(UserViewInfo(it))
                    }
                    GoActionUtils.goShowPhoto(listUrl, position)
                }
            }
            adapter = mAdapter
            // Deferred with post so width is the RecyclerView's measured width rather than zero;
            // the 16 and 3 match the spacing decoration and the grid's column count.
            post {
                mAdapter.setImageHeight(
                    width,
                    16,
                    3,
                    1.0f
                )
            }
            addItemDecoration(ImageSpaceDecoration(16))
        }

        getDetailData()
    }

    /**
     *  获取详情
     */
    @SuppressLint("SetTextI18n")
    private fun getDetailData() {
        // If there are no arguments or no id, no request is sent and the page stays blank.
        arguments?.getString(trainTaskId)?.let { trainTaskId ->
            requestNet(Retrofits.request().getTrainDetail(trainTaskId), {
                // A null task info leaves the views unfilled and both buttons without click
                // listeners.
                it.trainTaskInfo?.let { trainTask ->
                    view!!.findViewById<TextView>(R.id.tvCreateTime).text = "任务日期：${trainTask.time}"
                    view!!.findViewById<TextView>(R.id.tvTaskContent).text = trainTask.taskName
                    view!!.findViewById<TextView>(R.id.tvCompleteContent).text = trainTask.content
                    view!!.findViewById<TextView>(R.id.tvProblemDesc).text = trainTask.problem
                    trainTask.replyImageUrl?.let { images ->
                        mAdapter.replaceData(images)
                    }
                    view!!.findViewById<DrawableCenterTextView>(R.id.btnCallPhone).setOnClickListener {
                        // A null mobile makes the tap do nothing.
                        trainTask.memberMobile?.let { mobile ->
                            callPhone(mobile)
                        }

                    }
                    view!!.findViewById<DrawableCenterTextView>(R.id.btnSendMessage).setOnClickListener {
                        // Missing member fields are passed to the chat as empty strings.
                        val memberHxId = trainTask.memberHxId ?: ""
                        val memberName = trainTask.memberName ?: ""
                        val memberAvatar = trainTask.memberAvatar ?: ""
                        GoActionUtils.goChat(
                            this@TrainRecordDetail,
                            mContext,
                            memberHxId,
                            memberName,
                            memberAvatar
                        )
                    }
                }

            }, true)
        }
    }

    /**
     * 拨打电话
     */
    fun callPhone(phone: String) {
        showConfirmDialog("拨打学员电话\n$phone", {
            // The permission is requested only after the user confirms, and the subscription is
            // tied to the fragment's lifecycle.
            rxPermission.request(
                Manifest.permission.CALL_PHONE
            ).bindToLifecycle(this@TrainRecordDetail)
                .subscribe { granted ->
                    if (granted) {
                        makeCall(phone)
                    } else {
                        // On denial, the dialog's action opens this app's settings page so the
                        // user can grant the permission.
                        showMsgDialog("无法拨打电话\n请在应用设置中赋予相应的权限后重试") {
                            AppUtils.launchAppDetailsSettings()
                        }
                    }
                }

        }).setConfirmText(getString(R.string.call))
    }

    override fun getLayoutRes(): Int = R.layout.train_record_detail
}
