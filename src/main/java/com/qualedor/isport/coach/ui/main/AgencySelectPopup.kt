/*
 * Shows a popup anchored at the top that lists agencies and makes the tapped one the current
 * agency. The init block looks up the courseList RecyclerView in the popup view, so that view must
 * already exist when init runs. It then wires an AgencyListAdapter, a divider and a click handler.
 * A tap stores the agency and coach ids in UserInfoUtil, broadcasts the agency on the
 * "agencySwitch" Apollo tag and closes the popup. setAgencyData later swaps the rows in the same
 * adapter.
 */
package com.qualedor.isport.coach.ui.main

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.base.util.UserInfoUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Agency
import com.lsxiao.apollo.core.Apollo
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import razerdp.basepopup.BasePopupWindow

/**
 * Popup that lists the agencies and switches the current one on click.
 */
class AgencySelectPopup(context: Context, agencyList: List<Agency>) : BasePopupWindow(context) {

    init {
        (findViewById(R.id.courseList) as RecyclerView).apply {
            setPadding(0, 0, 0, 0)
            layoutManager = LinearLayoutManager(context)
            val myAdapter = AgencyListAdapter()
            // Set before the first read of the lateinit field, since reading it earlier would
            // throw.
            agencyAdapter = myAdapter
            agencyAdapter.replaceData(agencyList)
            agencyAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val item = agencyAdapter.getItem(position)
                if (item != null) {
                    // An id that is missing or not numeric becomes 0, so "12" gives 12 and "abc"
                    // gives 0.
                    UserInfoUtil.getInstance().setAgencyId(item.agencyId?.toIntOrNull() ?: 0)
                    UserInfoUtil.getInstance().setCoachId(item.coachId ?: 0)
                    Apollo.emit("agencySwitch", item)
                }
                // This runs on every tap, even when no item is found at that position.
                dismiss()
            }
            adapter = myAdapter
            val divider = HorizontalDividerItemDecoration.Builder(context)
                    .color(Color.parseColor("#C7C7C7"))
                    .sizeResId(R.dimen.divider_size)
                    .marginResId(R.dimen.activity_horizontal_margin)
                    .build()
            addItemDecoration(divider)

        }


    }

    /**
     * Clicks anywhere on the popup view count as dismiss clicks.
     */
    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun initShowAnimation(): Animation {

        return AnimationUtils.loadAnimation(context, R.anim.popup_enter)
    }

    override fun initExitAnimation(): Animation {

        return AnimationUtils.loadAnimation(context, R.anim.popup_exit)
    }

    override fun onCreatePopupView(): View {
        return createPopupById(R.layout.course_select_popup)
    }

    /**
     * The enter and exit animations run on the list only.
     */
    override fun initAnimaView(): View {

        return findViewById(R.id.courseList)
    }

    override fun getPopupGravity(): Int {
        return Gravity.TOP
    }

    private lateinit var agencyAdapter: AgencyListAdapter

    fun setAgencyData(agencies: List<Agency>) {
        agencyAdapter.replaceData(agencies)
    }

}
