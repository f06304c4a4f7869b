/*
 * Shows a paged list of statistics for the students a coach teaches. The base list fragment gets
 * its views, list and adapter through the overrides. getData asks getStudentCensus for the current
 * coach with two empty strings, the page size and the page number. A successful page updates
 * hasMore and goes to handData, while a failure only ends the loading state.
 */
package com.qualedor.isport.coach.ui.mine

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import com.base.fragment.BaseEasyListFragment
import com.base.util.UserInfoUtil
import com.base.widget.StateView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.adapter.StudentCountAdapter
import com.qualedor.isport.coach.bean.MyCurriculumBean
import com.qualedor.isport.coach.net.Retrofits
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * @Description 授课学员统计
 */
class StudentCount : BaseEasyListFragment<MyCurriculumBean>() {
    override fun getLayoutRes() = R.layout.custom_refresh_layout

    override val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.rvCustom)
    override val recycleRefreshView: SmartRefreshLayout
        get() = requireView().findViewById(R.id.refreshLayout)
    /**
     * The list returns dataList, the same ArrayList passed to the adapter, so rows added through
     * the list appear in the adapter.
     */
    override val list: ArrayList<MyCurriculumBean>
        get() = dataList
    override fun getAdapter(): RecyclerView.Adapter<*> = mAdapter
    override val stateView: StateView
        get() = requireView().findViewById(R.id.stateView)

    var dataList = arrayListOf<MyCurriculumBean>()
    /**
     * This has to come after dataList, because list reads dataList while the object is being
     * built.
     */
    private val mAdapter = StudentCountAdapter(list, this)

    override fun getData(curPage: Int, pageSize: String) {
        requestNet(
                Retrofits.request().getStudentCensus(UserInfoUtil.getInstance().coachId, "", "", pageSize.toInt(), curPage)
                , {
            loadCompete()
            // loadCompete always runs first. A null datas then skips setting hasMore and handling
            // the page.
            it.datas?.run {
                list?.run {
                    hasMore = it.hasmore
                    handData(this)
                }
            }
        }, false
                , {
            loadCompete()
        }
        )
    }

    override fun initialize() {
        super.initialize()
        registerEvent()
        setPageTitle("授课学员统计")
        // Tints the content area behind the list light grey.
        requireView().findViewById<RelativeLayout>(R.id.rlRefreshContent)
                .setBackgroundColor(Color.parseColor("#f6f6f6"))

    }
}
