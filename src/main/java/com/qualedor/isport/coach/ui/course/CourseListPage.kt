/*
 * Shows one page of the coach's courses for a single course type, read from the fragment arguments
 * in initialize. The base list fragment drives paging and calls getData, which loads each page
 * from the network into the adapter. Tapping a row's operation button runs a different action for
 * each course type. Cancelling an application removes the row only after the server confirms it.
 * An "applyCourseSuccess" event reloads the list.
 */
package com.qualedor.isport.coach.ui.course

import com.base.fragment.BaseListFragment
import com.base.widget.DataRecycler
import com.base.widget.StateView
import com.blankj.utilcode.util.SizeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.courseClassify
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.getAgencyId
import com.qualedor.isport.coach.util.GoActionUtils
import com.lsxiao.apollo.core.annotations.Receive

class CourseListPage : BaseListFragment() {
    private lateinit var mAdapter: CourseListAdapter

    /**
     * Stays 0 until initialize sets it. After that, the same value is passed to the adapter, sent
     * as the list request filter and used to choose the button action, so all three always agree.
     */
    private var courseType = 0

    override fun getRecycler(): DataRecycler {
        return view!!.findViewById(R.id.dataRecycler)
    }

    override fun getStateView(): StateView? {
        return view!!.findViewById(R.id.stateView)
    }

    override fun getLayoutRes(): Int {
        return R.layout.simple_data_list_page
    }

    override fun isRefreshAble(): Boolean {
        return true
    }

    override fun initialize() {
        super.initialize()
        hidePageTitle()
        hideStatusBar()
        registerEvent()
        // The fallback of 1 applies only when there is no arguments bundle. Bundle.getInt returns
        // 0 for a missing key, so a bundle without courseClassify gives 0, and 0 matches no branch
        // of the button handler.
        courseType = arguments?.getInt(courseClassify) ?: 1
        mAdapter = CourseListAdapter(courseType)
        setAdapter(mAdapter)
        // The 10dp top padding, together with clipToPadding = false, leaves a gap above the first
        // item while still letting rows scroll through that gap.
        view!!.findViewById<DataRecycler>(R.id.dataRecycler).recyclerview.apply {
            setPadding(0, SizeUtils.dp2px(10f), 0, 0)
            clipToPadding = false
        }
        initListener()
        // Shows the loading state until the first request returns.
        view!!.findViewById<StateView>(R.id.stateView).showLoading()
    }

    /**
     * pageSize and mPage come from the base class. If course_list is null, the callback returns
     * early without calling updateData, so the list is left as it was.
     */
    override fun getData() {
        requestNet(
            Retrofits.request().getCourseList(getAgencyId(), courseType, pageSize, mPage), {
            updateData(it.datas?.course_list ?: return@requestNet, mAdapter)
        })
    }

    private fun initListener(){
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.btn_operation -> {
                    val item = mAdapter.getItem(position)
                    // 1 cancels a pending application, 2 starts teaching, 3 opens the compete page,
                    // 4 opens the selling page and 5 edits the course in the application form.
                    when(courseType){
                        1 -> {
                            showConfirmDialog("取消开课申请将删除此条开课信息\n确认删除吗?", {
                                // The position is captured when the button is clicked, and
                                // cancelApply uses it to remove that row once the request
                                // succeeds.
                                cancelApply( position, item?.applyId)
                            }).setConfirmText(getString(R.string.delete))

                        }
                        2 -> {//开始上课
                            GoActionUtils.goCourseTeaching(
                                this,
                                item?.courseId,
                                item?.myCourseVanish,
                                item?.myExtendId
                            )
                        }
                        3->{
                            GoActionUtils.goCourseCompete(
                                this,
                                item?.courseId,
                                item?.myCourseVanish,
                                item?.myExtendId
                            )
                        }
                        4 ->{
                            GoActionUtils.goCourseSelling(this,item?.courseId)
                        }
                        5 -> GoActionUtils.goCourseApply(this, item?.courseId)
                    }
                }
            }
        }
    }

    /**
     * Removes the row locally instead of reloading the page. When the last row goes, the recycler
     * switches to its empty state. On success the server's response is shown in a message dialog,
     * and on failure handleHttpError is called.
     */
    private fun cancelApply(position:Int,applyId:String?){
        requestNet(
            Retrofits.request().cancelCourseApply(applyId),{
                mAdapter.remove(position)
                if (mAdapter.itemCount==0){
                    view!!.findViewById<DataRecycler>(R.id.dataRecycler).showEmpty()
                }
                showMsgDialog(it)
            }, true, {
                handleHttpError(it, true)
            }
        )
    }

    @Receive("applyCourseSuccess")
    fun refresh(){
        // autoRefresh triggers the refresh layout, which reloads the list from the first page
        // through getData.
        view!!.findViewById<DataRecycler>(R.id.dataRecycler).refreshLayout.autoRefresh()
    }
}
