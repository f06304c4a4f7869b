/*
 * Shows a dimmed dropdown of agencies and makes the tapped one the current agency. The constructor
 * only stores the context and the list. initAttributes sets the layout, a 0.1 dim, focus and
 * outside touches, and the down_scale animation. initViews builds the list in agencyRecycler. A
 * tap writes the ids to UserInfoUtil, broadcasts the agency on the "agencySwitch" Apollo tag and
 * dismisses the popup.
 */
package com.qualedor.isport.coach.ui.main

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.util.UserInfoUtil
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Agency
import com.qualedor.isport.coach.widget.MaxHeightRecyclerView
import com.lsxiao.apollo.core.Apollo
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zyyoona7.popup.BasePopup

/**
 * Dropdown popup for switching the current agency.
 */
class AgencySwitchPopup(context: Context, agencyList: List<Agency>) : BasePopup<AgencySwitchPopup>() {

    var agencyList :List<Agency> = agencyList
    private var mAdapter = AgencyListAdapter()

    init {
        setContext(context)
    }

    override fun initAttributes() {
        setContentView(R.layout.agency_switch_popup).setBackgroundDimEnable(true).setDimValue(0.1f)
                .setFocusAndOutsideEnable(true)
                .setAnimationStyle(R.style.down_scale)

    }

    override fun initViews(view: View?) {
        view?.findViewById<MaxHeightRecyclerView>(R.id.agencyRecycler).apply {
            // This throws if the view or agencyRecycler is missing, rather than skipping the
            // setup.
            this!!
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context).color(Color.parseColor("#C7C7C7")).sizeResId(R.dimen.divider_size).marginResId(R.dimen.dp10).build())
            // The views are built on first show, from the latest list setAgencyData kept.
            mAdapter.replaceData(agencyList)
            mAdapter.setOnItemClickListener { adapter, view, position ->
                val item = mAdapter.getItem(position)
                if (item != null) {
                    UserInfoUtil.getInstance().setAgencyId(item.agencyId?.toIntOrNull() ?: 0)
                    UserInfoUtil.getInstance().setCoachId(item.coachId ?: 0)
                    Apollo.emit("agencySwitch", item)
                    // Unlike AgencySelectPopup, a tap at a position with no item leaves the popup
                    // open.
                    dismiss()
                }
            }

            adapter = mAdapter
        }

    }

    /**
     * Keeps the list as well as filling the adapter, so views built later still show these
     * agencies.
     */
    fun setAgencyData(agencies: List<Agency>) {
        agencyList = agencies
        mAdapter.replaceData(agencies)
    }

}
