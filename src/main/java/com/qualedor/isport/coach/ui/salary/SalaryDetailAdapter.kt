/*
 * Binds SalaryInfo items to the salary_item row layout, but convert sets nothing, so rows show the
 * layout as inflated.
 */
package com.qualedor.isport.coach.ui.salary

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.SalaryInfo

class SalaryDetailAdapter: BaseRecyclerAdapter<SalaryInfo>(R.layout.salary_item) {
    override fun convert(helper: MyBaseViewHolder?, item: SalaryInfo?) {
    }
}
