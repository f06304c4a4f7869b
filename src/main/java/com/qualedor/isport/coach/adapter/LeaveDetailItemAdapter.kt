/*
 * Shows leave records as a two-level list built from one bean type, MyLeaveDetailBean.
 * LeaveDetailAdapter binds each group bean's time and agency name as a header. It then fills that
 * group's nested RecyclerView from the bean's own data list. LeaveDetailItemAdapter binds each
 * inner record's course name, status text, class time and apply time.
 */
package com.qualedor.isport.coach.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.MyLeaveDetailBean

class LeaveDetailItemAdapter(myList: MutableList<MyLeaveDetailBean>, var frg: BaseFragment) : BaseRecyclerAdapter<MyLeaveDetailBean>(R.layout.leave_detail_item_item, myList) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: MyBaseViewHolder, data: MyLeaveDetailBean) {
        // tvDivide is a TextView used only as the row divider; its text is never set here.
        val tv = helper.getView<TextView>(R.id.tvDivide)
        helper.setText(R.id.tvTitle, data.course_name)
        helper.setText(R.id.tvState, data.status_str)
        helper.setText(R.id.tvTime1, data.classtime)
        helper.setText(R.id.tvTime2, data.apply_time)
        // Hide the divider on the last item
        if (helper.layoutPosition == this.data.size - 1) {
            // The check uses this.data, the adapter's whole list, not the bound bean; with three
            // rows, only layout position 2 loses its divider.
            tv.visibility = View.GONE
        } else {
            // Recycled holders keep their last visibility, so a row once bound as last would stay
            // divider-less without this reset.
            tv.visibility = View.VISIBLE
        }
    }
}

/**
 * One group per month: its header, and its leaves listed by LeaveDetailItemAdapter.
 */
class LeaveDetailAdapter(myList: MutableList<MyLeaveDetailBean>, var frg: BaseFragment) : BaseRecyclerAdapter<MyLeaveDetailBean>(R.layout.leave_detail_item, myList) {
    override fun convert(helper: MyBaseViewHolder, data: MyLeaveDetailBean) {
        helper.setText(R.id.tvTime, data.time)
        helper.setText(R.id.tvTitle, data.agency_name)
        // A fresh layout manager and inner adapter are made on each bind, so a recycled header
        // never shows the previous group's rows.
        helper.getView<RecyclerView>(R.id.rvCustom).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = LeaveDetailItemAdapter(data.data, frg)
        }
    }
}
