/*
 * Fills one tab of the program screen with a pull-to-refresh list. initialize reads the tab kind,
 * id and entry type from arguments and binds ProgramMultiAdapter to mList, then loads. getData
 * requests task details, and handData rebuilds mList in place. The video tab keeps only records
 * with a video URL, while the text tab keeps every record. A summary header goes first when task
 * info exists, and the empty view carries text for the tab.
 */
package com.qualedor.isport.coach.ui.train

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.base.fragment.BaseFragment
import com.blankj.utilcode.util.BarUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.MultiBean
import com.qualedor.isport.coach.bean.ProgramTextBean
import com.qualedor.isport.coach.bean.ProgramTextPhotoBean
import com.qualedor.isport.coach.bean.TrainTaskDetailBean
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.constant.ProgramType
import com.qualedor.isport.coach.constant.Type
import com.qualedor.isport.coach.net.Retrofits
import kotlinx.android.synthetic.main.custom_refresh_layout.*
import com.qualedor.isport.coach.constant.ProgramVideo

class ProgramDetailContent : BaseFragment() {


    override fun getLayoutRes() = R.layout.custom_refresh_layout

    lateinit var mAdapter: ProgramMultiAdapter
    var type = 0//进入此页面的方式
    var mList= arrayListOf<MultiBean>()
    var mId=""
    var mType=""

    override fun initialize() {
        // The fragment must be created with Type and ID strings in its arguments, as ProgramDetail
        // does; otherwise these lines throw.
        mType = arguments!!.getString(Type)!!
        mId = arguments!!.getString(ID)!!
        type = arguments!!.getInt("type111", 0)
        hidePageTitle()
        registerEvent()
        hideStatusBar()
        //下拉刷新
        refreshLayout.setEnableLoadMore(false)
        // A pull re-runs the whole request; handData ends the refresh animation.
        refreshLayout.setOnRefreshListener {
            getData()
        }
        rvCustom.layoutManager = LinearLayoutManager(mContext)

        // The adapter holds this same mList, so handData must change it in place rather than
        // replace it.
        mAdapter = ProgramMultiAdapter(mList,this)
        rvCustom.adapter = mAdapter

        getData()
    }

    private fun getData() {
            when(type){
                // Only these two entry types send a request; for any other value the list keeps
                // its current contents.
                ProgramDetail.MANY_TASK,ProgramDetail.ONE_TASK->{
                    requestNet<TrainTaskDetailBean>(Retrofits.request().gettrainingtaskdetails(mId),onNext = {
                        for (traintaskdetails in it.traintaskdetails_list) {
                            // Each detail record is given the type "jlrw" before it is wrapped for
                            // the list.
                            traintaskdetails.type = "jlrw"
                        }
                        handData(it)
                    },showLoading = false)
                }
            }
    }

    private fun handData(it: TrainTaskDetailBean) {
        // Stops the refresh spinner before rebuilding, whatever the result holds.
        refreshLayout.finishRefresh()
        // Clearing first keeps a refresh from adding duplicates.
        mList.clear()
        if (mType == ProgramType.Video.value) {
            //视频教学
            for (traintaskdetails in it.traintaskdetails_list) {
                // With three records, one of them lacking video_url, the video tab lists two items
                // and the text tab lists three.
                if (!TextUtils.isEmpty(traintaskdetails.video_url)) {
                    val bean = ProgramTextPhotoBean(traintaskdetails)
                    bean.multiType = ProgramVideo
                    mList.add(bean)
                }
            }


        } else if (mType == ProgramType.TextPhoto.value) {
            //图文教学
            for (traintaskdetails in it.traintaskdetails_list) {
                mList.add(ProgramTextPhotoBean(traintaskdetails))
            }
        }

        val traintask = it.traintask_info
        //有综述
        if (traintask != null && mList.isNotEmpty())
            // The header goes in only if at least one record was added. A video tab with two
            // videos shows three rows, and a tab with no records stays empty.
            mList.add(0, ProgramTextBean(traintask))



        // The empty view needs both an empty list and a non-empty id; with an empty id the content
        // view shows even with no rows.
        if (mList.size == 0&& !TextUtils.isEmpty(mId))
            stateView.showEmpty()
        else
            stateView.showContentView()
        if (mList.size==0&& !TextUtils.isEmpty(mId)){
            if (mType==ProgramType.Video.value) stateView.setEmptyText("暂无视频教学") else if (mType==ProgramType.TextPhoto.value) stateView.setEmptyText("暂无图文教学")
        }
        // Notified once after all changes, so the list redraws with the final contents.
        mAdapter.notifyDataSetChanged()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Sets dark status bar icons each time this fragment becomes visible.
        BarUtils.setStatusBarLightMode(_mActivity, true)
    }
}
