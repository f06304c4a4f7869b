/*
 * A list fragment that shows a course's lessons from JSON passed in the "Content" argument rather
 * than from a paging request. tmp_list backs the list property and is also handed to the inner
 * adapter in initialize. getData parses the argument and passes the result to handData. It sets
 * hasMore to false so that only one page is ever loaded.
 */
package com.qualedor.isport.coach.ui.course

import android.support.v7.widget.RecyclerView
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseEasyListFragment
import com.base.util.GsonUtil
import com.base.widget.StateView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.CourseCurriculumBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.weltator.lib.util.ForChinese
import com.base.constant.Refresh

class CourseInfoAct : BaseEasyListFragment<CourseCurriculumBean>(){
    /**
     * tmp_list is the single list behind both the list property and the adapter's data, so the two
     * see the same instance.
     */
    var tmp_list: ArrayList<CourseCurriculumBean> = ArrayList()

    //适配器
    private val mAdapter = CourseCurriculumAdapter()

    override val recyclerView: RecyclerView get() {
        return view!!.findViewById(R.id.rvCustom)
    }

    override val recycleRefreshView: SmartRefreshLayout get() {
        return view!!.findViewById(com.weltator.lib.R.id.refreshLayout)
    }

    override val list: ArrayList<CourseCurriculumBean> get() {
        return tmp_list
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    override val stateView: StateView? get() {
        return view!!.findViewById(R.id.stateView)
    }

    /**
     * curPage and pageSize are ignored. Each call parses the whole argument again.
     */
    override fun getData(curPage: Int, pageSize: String) {
        loadCompete()
        hasMore = false
        var list = ArrayList<CourseCurriculumBean>()
        // The arguments must hold "Content", or the !! throws.
        list.addAll(GsonUtil.getInstance().parseList(arguments!!.getString("Content"),CourseCurriculumBean::class.java))
        handData(list)
    }

    override fun getLayoutRes(): Int {
        return R.layout.custom_refresh_layout
    }

    override fun initialize() {
        super.initialize()
        setPageTitle("课程信息")
        changeMode(Refresh)
        // tmp_list is set here so the adapter is bound to the list that handData fills.
        mAdapter.setDataList(tmp_list)
    }



    inner class CourseCurriculumAdapter : BaseRecyclerAdapter<CourseCurriculumBean>(R.layout.course_cc_item, ArrayList()) {
        override fun convert(helper: MyBaseViewHolder?, item: CourseCurriculumBean?) {
            item?.let {
                // The lesson number comes from the row's data position plus one, so the first row
                // passes 1 to numberToChinese.
                helper?.setText(R.id.label_class_num, "第" + ForChinese.numberToChinese(getDataPosition(helper) + 1) + "节：")
                helper?.setText(R.id.tv_class_content, item.curriculum_content)
                // The room name and position are joined with no separator.
                helper?.setText(R.id.tv_class_room, "${item.classroom_name}${item.classroom_position}")
                helper?.setText(R.id.tvTeacierName, "${item.classtime}")
                helper?.setText(R.id.tv_classdate, "${item.period_start_str} - ${item.period_end_str}")
                // The hours value is shown with a 个 suffix.
                helper?.setText(R.id.tvLeaveTime, "${item.hours}个")
            }
        }
    }
}
