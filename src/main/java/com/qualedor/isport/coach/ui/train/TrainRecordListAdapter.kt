/*
 * Binds each training-task row of a list in which only one row is open at a time. On each bind,
 * changeOpenState draws the row as folded or open. Opening a row loads its child-task details
 * through the fragment once and keeps them on the item. The first dataHand then fills the
 * completed and uncompleted counts and wires the two tabs, and the second dataHand filters the
 * detail entries into a nested adapter. The state shared between calls is each item's isFold flag
 * and its cached child bean, which holds the tab choice. Apollo events report the open task and
 * the chosen tab.
 */
package com.qualedor.isport.coach.ui.train

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.base.util.LogUtil
import com.base.widget.StateView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ChildTaskDetailBean
import com.qualedor.isport.coach.bean.ChildTaskDetailDetails
import com.qualedor.isport.coach.bean.Traintaskdetails
import com.qualedor.isport.coach.net.Retrofits
import com.lsxiao.apollo.core.Apollo

/**
 * frg runs the network requests and is handed to every nested item adapter, and list is the same
 * data the base adapter binds.
 */
class TrainRecordListAdapter(
    var frg: BaseFragment,
    var list: ArrayList<Traintaskdetails>
) :
    BaseRecyclerAdapter<Traintaskdetails>(R.layout.train_record_list_item, list) {

    var type = 0;
    override fun convert(
        helper: MyBaseViewHolder,
        item: Traintaskdetails?
    ) {
        var llFold = helper.view.findViewById<LinearLayout>(R.id.llFold)
        var llBottom = helper.view.findViewById<LinearLayout>(R.id.llBottom)
        var llContent = helper.view.findViewById<LinearLayout>(R.id.llContent)
        var imagArrow = helper.view.findViewById<ImageView>(R.id.imgArrow)
        var rlBottom = helper.view.findViewById<RelativeLayout>(R.id.rlBottom)
        var stateView = helper.view.findViewById<StateView>(com.base.R.id.stateView)
        var tvCompete = helper.view.findViewById<TextView>(R.id.tvCompete)
        var tvUnCompete = helper.view.findViewById<TextView>(R.id.tvUnCompete)
        var rvCustom = helper.view.findViewById<RecyclerView>(R.id.rvCustom)
        // Makes the nested list the content that the loading, empty and error states replace.
        stateView.setContentView(rvCustom)
        item?.run {
            helper.setText(R.id.tvComputerName, task_name)

            // Draws the row from its stored isFold on every bind, so after notifyDataSetChanged
            // the row just expanded appears open and every other row appears closed.
            changeOpenState(
                llContent,
                imagArrow,
                rlBottom,
                this,
                stateView,
                tvCompete,
                tvUnCompete,
                rvCustom,
                this.isFold,
                this.childtask_id
            )

            llFold.setOnClickListener {

                // The flag lives on the item rather than the view, so it survives view recycling.
                this.isFold = !this.isFold

                // Expanding folds every other row and rebinds everything, and that rebind draws
                // this row opened. Folding only redraws this row and clears the chosen task.
                if (!this.isFold) {

                    // Only one item stays expanded: fold all others
                    data.forEach {
                        // Rows that share this childtask_id are left as they are, and so are rows
                        // whose ids are both null.
                        if (it.childtask_id !=  childtask_id) {
                            it.isFold = true
                        }
                    }
                    notifyDataSetChanged()
                } else {

                    changeOpenState(
                        llContent,
                        imagArrow,
                        rlBottom,
                        this,
                        stateView,
                        tvCompete,
                        tvUnCompete,
                        rvCustom,
                        this.isFold,
                        this.childtask_id
                    )
                    // "-1" tells listeners that no task is selected now.
                    Apollo.emit("SelectTab", "-1")
                }
            }
        }
    }

    /**
     * The branch reads item.isFold. The fold and childtask_id arguments are only passed on to
     * dataHand, and a null item draws nothing.
     */
    fun changeOpenState(
        llContent: LinearLayout,
        imgArrow: ImageView,
        rlBottom: RelativeLayout,
        item: Traintaskdetails?,
        stateView: StateView,
        tvCompete: TextView,
        tvUnCompete: TextView,
        rvCustom: RecyclerView,
        fold: Boolean,
        childtask_id: String?
    ) {
        item?.run {
            if (this.isFold) {
                llContent.setBackgroundColor(Color.parseColor("#FFFFFF"))
                imgArrow.setImageResource(R.drawable.arrow_right)
                rlBottom.visibility = View.GONE
            } else {
                llContent.setBackgroundColor(Color.parseColor("#F9FFFE"))
                imgArrow.setImageResource(R.drawable.arrow_down)
                rlBottom.visibility = View.VISIBLE
                // This local is only used for the null check, and the calls below read child
                // directly.
                var data = child
                if (data == null) {
                    // Details not loaded yet: fetch and cache them on the item
                    stateView.showLoading()
                    // On success the bean is stored in child so later expansions skip the network.
                    // On error child stays null, so the next expansion asks again.
                    frg.requestNet(Retrofits.request().getchildtaskdetails(this.childtask_id), {
                        stateView.showContentView()
                        child = it
                        dataHand(
                            child!!,
                            tvCompete,
                            tvUnCompete,
                            rvCustom,
                            stateView,
                            fold,
                            childtask_id
                        )

                    }, false, {
                        stateView.showError()
                    })
                } else {
                    dataHand(
                        child!!,
                        tvCompete,
                        tvUnCompete,
                        rvCustom,
                        stateView,
                        fold,
                        childtask_id
                    )
                }
            }
        }
    }

    /**
     * Fills the tab counts from wc and wwc and sets a new layout manager each call, then shows the
     * entries for the stored tab.
     */
    @SuppressLint("SetTextI18n")
    fun dataHand(
        data: ChildTaskDetailBean,
        tvCompete: TextView,
        tvUnCompete: TextView,
        rvCustom: RecyclerView,
        stateView: StateView,
        fold: Boolean,
        childtask_id: String?
    ) {
        tvCompete.text = "已完成(${data.wc})"
        tvUnCompete.text = "未完成(${data.wwc})"
        rvCustom.layoutManager = LinearLayoutManager(mContext)

        run {
            // The completed tab is the default only the first time. After that the stored choice
            // is reused, so reopening a row shows the tab last picked.
            if (data.isCompeteType == null) {
                data.isCompeteType = true
            }
            LogUtil.getInstance().info("TrainRecordList:isCompeteType" + data.isCompeteType)
            dataHand(
                rvCustom,
                data.details_list,
                data.isCompeteType!!,
                stateView
            )

            // Each call replaces the listeners, so a tap always acts on the bean bound most
            // recently.
            tvCompete.setOnClickListener {
                data.isCompeteType = true
                dataHand(
                    rvCustom,
                    data.details_list,
                    data.isCompeteType!!,
                    stateView
                )
            }

            tvUnCompete.setOnClickListener {
                data.isCompeteType = false
                dataHand(
                    rvCustom,
                    data.details_list,
                    data.isCompeteType!!,
                    stateView
                )
            }
        }
        // Sends the open task's id, or "-1" when fold was true. On the network path fold is the
        // value captured when the request started.
        Apollo.emit("SelectTab", if (fold) "-1" else childtask_id)
    }

    /**
     * Example: entries with is_fulfill "1", "0", "1" give two rows on the completed tab and one on
     * the other. A value other than "1" or "0" shows on neither tab.
     */
    fun dataHand(
        rvCustom: RecyclerView,
        data: ArrayList<ChildTaskDetailDetails>,
        isCompeteType: Boolean,
        stateView: StateView
    ) {
        // Keep entries whose fulfil flag ("1" done, "0" not done) matches the selected tab
        var list = ArrayList<ChildTaskDetailDetails>()
        for (datum in data) {
            if (datum.is_fulfill == if (isCompeteType) "1" else "0") {
                list.add(datum)
            }
        }

        // A new nested adapter is built on every tab switch and bind, so it only ever holds the
        // filtered copy.
        rvCustom.adapter = TrainRecordListItemAdapter(
            frg,
            list
        )
        if (list.isEmpty()) {
            stateView.showEmpty()
        } else {
            stateView.showContentView()
        }
        // Passes only the entries visible on the current tab, not the full detail list.
        TrainRecordList.isAllSelect(list, null, false)


        // Reports the tab with the same "1" or "0" code the filter uses.
        Apollo.emit("SelectShowType", if (isCompeteType) "1" else "0")
    }
}
