/*
 * Binds one child's training record to each row of a list, showing the avatar, the name, a
 * selection box and a comment button. Which rows are selected is stored in each item's select
 * flag, and each change is reported to TrainRecordList.isAllSelect along with the adapter's whole
 * data list. A comment tap is sent out as a goComment event carrying tasksituation_id. Tapping the
 * row opens the record detail by that same id.
 */
package com.qualedor.isport.coach.ui.train

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.base.util.GsonUtil
import com.base.util.ToastView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ChildTaskDetailDetails
import com.qualedor.isport.coach.constant.content
import com.qualedor.isport.coach.util.GoActionUtils
import com.flyco.roundview.RoundTextView
import com.lsxiao.apollo.core.Apollo
import org.jetbrains.anko.startActivity

class TrainRecordListItemAdapter(
        var frg: BaseFragment,
        var list: ArrayList<ChildTaskDetailDetails>
) :
        BaseRecyclerAdapter<ChildTaskDetailDetails>(R.layout.train_record_list_item_item, list) {
    override fun convert(helper: MyBaseViewHolder, item: ChildTaskDetailDetails) {
        helper.view.apply {
            val imgSelect = this.findViewById<ImageView>(R.id.imgSelect)
            val tvComment = this.findViewById<RoundTextView>(R.id.tvComment)
            helper.showFaceImage(R.id.imgFace, item.baby_avatar, 2)
            // The avatar opens the record kept in this row, without asking the server again.
            helper.setOnClickListener(R.id.imgFace) { frg.mContext.startActivity<ClassRecordDetail>(content to GsonUtil.getInstance().toJson(item)) }
            helper.setText(R.id.tvName, item.baby_name)
            // Only finished records (is_fulfill "1") show the box. Both branches set visibility
            // because a recycled row may still hold the other state.
            if (item.is_fulfill == "1") {
                imgSelect.visibility = View.VISIBLE
            } else {
                imgSelect.visibility = View.GONE
            }
            imgSelect.setOnClickListener {
                if (TrainRecordList.canComment(item)) {
                    // The flag lives on the bean, so the tick survives scrolling: every bind reads
                    // it back through changeState.
                    item.select = !item.select
                    changeState(imgSelect, item, tvComment)
                    TrainRecordList.isAllSelect(this@TrainRecordListItemAdapter.data as ArrayList<ChildTaskDetailDetails>, item, item.select)
                } else {
                    ToastView.showToastShort("已经点评的和未完成的不能点评")
                }
            }
            tvComment.setOnClickListener {
                if (TrainRecordList.canComment(item)) {
                    // The adapter does not open a screen here; whatever subscribes to goComment
                    // receives the id.
                    Apollo.emit("goComment", item.tasksituation_id)
                } else {
                    ToastView.showToastShort("已经点评的和未完成的不能点评")
                }
            }
            // Runs on every bind so a reused view never keeps the previous row's tick or button
            // style.
            changeState(imgSelect, item, tvComment)
            setOnClickListener {
                GoActionUtils.goTrainRecordListDetail(item.tasksituation_id)
            }
        }
    }

    /**
     * Paints the box from item.select and the button from review and is_fulfill. Commentable rows
     * get orange text on a light background. Other rows turn grey: they read as not yet commented
     * when is_fulfill is "0", and as already commented for any other value.
     */
    fun changeState(imgSelect: ImageView, item: ChildTaskDetailDetails, tvComment: RoundTextView) {
        if (item.select) {
            imgSelect.setImageResource(R.drawable.box_check)
        } else {
            imgSelect.setImageResource(R.drawable.box_un_check)
        }
        if (TrainRecordList.canComment(item.review, item.is_fulfill)) {
            tvComment.delegate.backgroundColor = Color.parseColor("#FEF4ED")
            tvComment.text = "点 评"
            tvComment.setTextColor(Color.parseColor("#FF4707"))
        } else {
            tvComment.delegate.backgroundColor = Color.parseColor("#E3E3E3")
            if (item.is_fulfill == "0") {
                tvComment.text = "点 评"
            } else {
                tvComment.text = "已点评"
            }
            tvComment.setTextColor(Color.parseColor("#ff999999"))
        }
    }
}
