/*
 * Binds each Agency to an agency_switch_item row by writing its agencyName into tv_agency_name,
 * and both agency popups list agencies through it.
 */
package com.qualedor.isport.coach.ui.main

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Agency

class AgencyListAdapter : BaseRecyclerAdapter<Agency>(R.layout.agency_switch_item) {


    override fun convert(helper: MyBaseViewHolder?, item: Agency?) {
        helper?.setText(R.id.tv_agency_name, item?.agencyName)
    }

}
