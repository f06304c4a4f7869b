/*
 * Shows the training-task records of one big task in a refreshable list and lets the user select
 * the fulfilled, not yet reviewed items of the chosen tab to comment on them. getData loads the
 * task details for bigTaskId, taken from the fragment arguments, fills the header and hands the
 * records to the list. Selection state lives in selectId, isAllSelect and each detail item's
 * select flag, and is kept in step through the Apollo events SelectTab, SelectItem, goComment and
 * goCommentCompete. Commenting starts in showPop, which opens TrainRecordPop with the chosen ids,
 * and its callback marks those items as reviewed.
 */
package com.qualedor.isport.coach.ui.train

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.base.fragment.BaseEasyListFragment
import com.base.util.LogUtil
import com.base.util.ToastView
import com.base.widget.StateView
import com.blankj.utilcode.util.ScreenUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ChildTaskDetailDetails
import com.qualedor.isport.coach.bean.SelectItemBean
import com.qualedor.isport.coach.bean.Traintaskdetails
import com.qualedor.isport.coach.constant.bigTaskId as BigTaskId
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.GoActionUtils
import com.lsxiao.apollo.core.Apollo
import com.lsxiao.apollo.core.annotations.Receive
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.train_record_list.*
import com.base.constant.Refresh

class TrainRecordList : BaseEasyListFragment<Traintaskdetails>() {
    override val recyclerView: RecyclerView get() {
        return rvCustom
    }

    override val recycleRefreshView: SmartRefreshLayout get() {
        return refreshLayout
    }

    private val mList: ArrayList<Traintaskdetails> = ArrayList()
    override val list: ArrayList<Traintaskdetails> get() {
        return mList
    }

    /**
     * Declared after mList, so list already returns that same ArrayList here; the adapter shares
     * the instance this fragment edits before calling notifyDataSetChanged.
     */
    private val mAdapter: TrainRecordListAdapter = TrainRecordListAdapter(this, list)
    override fun getAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    override val stateView: StateView get() {
        // Uses view!!, so reading this before the view exists or after it is destroyed throws.
        return view!!.findViewById(R.id.stateView)
    }

    private var bigTaskId = ""
    override fun initialize() {
        arguments?.let {
            // Read before super.initialize() so bigTaskId is already set by the time the base
            // setup runs; it stays empty when the argument is absent.
            bigTaskId = it.getString(BigTaskId, "")
        }
        super.initialize()
        pop = TrainRecordPop(mContext) {
            LogUtil.getInstance().info("TrainRecordList:ids:$it")
            goCommentCompete(it)
        }
        registerEvent()
        setPageTitle("任务记录")
        changeMode(Refresh)
        // Bottom padding of a third of the screen height pushes the state view's content upward.
        stateView.setPadding(0, 0, 0, ScreenUtils.getScreenHeight() / 3)
        rlRefreshContent.setBackgroundColor(Color.TRANSPARENT)
        tvComment.setOnClickListener { showPop() }
        imgCheck.setOnClickListener {
            LogUtil.getInstance().info("TrainRecordList:isAllSelect$isAllSelect")
            LogUtil.getInstance().info("TrainRecordList:selectId$selectId")
            // "-1" means no tab is chosen yet, so there is nothing to toggle and only the checkbox
            // image is refreshed.
            if (selectId != "-1") {
                isAllSelect = !isAllSelect
                list.forEach {
                    if (selectId == it.childtask_id) {
                        LogUtil.getInstance().info("TrainRecordList:it.child")
                        it.child?.let {
                            LogUtil.getInstance().info("this.details_list:" + it.details_list.size)
                            it.details_list.forEach() {
                                // Only commentable items follow the toggle, and all the others are
                                // forced to unselected, so select-all can never pick an item that
                                // already has a review or is not fulfilled.
                                if (TextUtils.isEmpty(it.review) && it.is_fulfill == "1") {
                                    LogUtil.getInstance().info("TrainRecordList:it.tasksituation_id" + it.tasksituation_id)
                                    it.select = isAllSelect
                                } else {
                                    it.select = false
                                }
                            }
                        }
                    }
                }
                getAdapter().notifyDataSetChanged()

            }
            updateState(isAllSelect)

        }
    }

    var isAllSelect = false
    var selectId = "-1"
    lateinit var pop: TrainRecordPop
    /**
     * s is a single id passed in through the goComment event; when it is empty, the ids come from
     * the selected items of the current tab.
     */
    private fun showPop(s: String = "") {
        if (selectId == "-1") {
            ToastView.showToastShort("请选择")
            return
        }
        var ids = ""
        if (s.isNotEmpty()) {
            ids = "$s,"
        } else {
            list.forEach {
                if (selectId == it.childtask_id) {
                    it.child?.details_list?.forEach() {
                        if (it.select) {
                            ids += it.tasksituation_id + ","
                        }
                    }
                }
            }
        }
        if (ids.length == 0) {
            ToastView.showToastShort("请选择")
            return
        }
        // Every id is followed by a comma, so the last one is cut off, for example "a,b," becomes
        // "a,b"; the length check above keeps substring from running on an empty string.
        pop.show(tvLook, ids.substring(0, ids.length - 1))
    }

    /**
     * Only stores the flag and swaps the checkbox drawable and does not touch any item, so callers
     * change the items themselves.
     */
    internal fun updateState(allSelect: Boolean) {
        isAllSelect = allSelect
        if (allSelect) {
            imgCheck.setImageResource(R.drawable.box_check)
        } else {
            imgCheck.setImageResource(R.drawable.box_un_check)
        }
    }

    @Receive("SelectTab")
    fun onSelectTab(id: String) {
        LogUtil.getInstance().info("TrainRecordList:SelectTab" + id)
        selectId = id
        list.forEach {
            if (selectId == it.childtask_id) {
                // Recomputes the all-selected state for the newly chosen tab and emits it on
                // "SelectItem", which updates the checkbox through onSelectItem.
                it.child?.let { isAllSelect(it.details_list, select = false) }

            }
        }
    }

    @Receive("SelectItem")
    fun onSelectItem(bean: SelectItemBean) {
        LogUtil.getInstance().info("TrainRecordList:bean.allSelect" + bean.allSelect)
        updateState(bean.allSelect)
    }

    @Receive("goComment")
    fun onGoComment(ids: String) {
        showPop(ids)
    }

    @Receive("goCommentCompete")
    fun onGoCommentCompete(ids: ArrayList<String>) {
        goCommentCompete(ids)
    }

    @Receive("SelectShowType")
    fun onSelectShowType(isCompete: String) {
        if (isCompete == "1") {
            llBottom1.visibility = View.VISIBLE
        } else {
            llBottom1.visibility = View.GONE
        }
    }

    /**
     * Sets review to a fixed non-empty value on the matching items of the current tab, so
     * canComment returns false for them from then on and they drop out of select-all and later
     * comments.
     */
    private fun goCommentCompete(ids: ArrayList<String>) {
        list.forEach {
            if (selectId == it.childtask_id) {
                LogUtil.getInstance().info("TrainRecordList,it.tasksituation_id:" + it.tasksituation_id)
                it.child?.details_list?.forEach() {
                    if (ids.contains(it.tasksituation_id)) {
                        it.review = "1111"
                        it.select = false
                    }
                }
            }
        }
        getAdapter().notifyDataSetChanged()
    }

    override fun getData(curPage: Int, pageSize: String) {
        // The selection is cleared before each load, because the reloaded records replace the
        // items that the old selectId and flags referred to.
        selectId = "-1"
        isAllSelect = false
        updateState(isAllSelect)
        requestNet(Retrofits.request().gettrainingtaskdetails(bigTaskId), {
            loadCompete()
            it.traintask_info?.let { info ->
                tvAgencyName.text = info.program_name
                tvTime.text = info.time
                tvLook.setOnClickListener {
                    GoActionUtils.goProgramDetail(info.bigtask_id, 1)
                }
            }
            handData(it.traintaskdetails_list)
        }, false, {
            // Error path, which passes true to loadCompete in place of the success call above.
            loadCompete(true)
        })

    }

    override fun getLayoutRes(): Int {
        return R.layout.train_record_list
    }

    companion object {
        // An item can be commented on when it has no review yet and is fulfilled
        fun canComment(bean: ChildTaskDetailDetails) = canComment(bean.review, bean.is_fulfill)
     /**
      * review defaults to null, which TextUtils.isEmpty treats as empty, so a missing review
      * counts as not reviewed.
      */
     fun canComment(review: String? = null, is_fulfill: String) =
            TextUtils.isEmpty(review) && is_fulfill == "1"

        // Emits whether every commentable item is selected (and at least one exists)
        fun isAllSelect(
            data: ArrayList<ChildTaskDetailDetails>,
            bean: ChildTaskDetailDetails? = null,
            select: Boolean
        ) {
            val selectCount = data.filter { it.select && canComment(it) }.size
            val all = data.filter { canComment(it)}.size
            // For example, 3 commentable items with 2 selected gives 2 == 3, which is false. With
            // no commentable items, both counts are 0, but the any check makes the result false,
            // so the box is not shown as checked for an empty tab.
            val allSelected = selectCount == all&&data.any { canComment(it)}
           // bean and select are passed through unchanged, and TrainRecordList itself only reads
           // allSelected in onSelectItem.
           Apollo.emit("SelectItem", SelectItemBean(bean, select, allSelected))
        }
    }
}
