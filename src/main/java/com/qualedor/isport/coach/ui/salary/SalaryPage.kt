/*
 * Sets the page title and bar color, then attaches a SalaryDetailAdapter to the recycler with a
 * StateView as its empty view.
 */
package com.qualedor.isport.coach.ui.salary

import android.support.v7.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.base.widget.StateView
import com.qualedor.isport.coach.R
import kotlinx.android.synthetic.main.salary_page.view.dataRecycler

class SalaryPage: BaseFragment() {
    private lateinit var mAdapter: SalaryDetailAdapter
    private lateinit var mStateView: StateView

    override fun initialize() {
        setPageTitle("薪资报酬")
        setLightBarColor(R.color.colorAccent)

        view!!.dataRecycler.layoutManager = LinearLayoutManager(mContext)

        mAdapter = SalaryDetailAdapter()
        mStateView = StateView(mContext)
        // Nothing here loads salary data, so the adapter starts empty and the recycler shows the
        // StateView.
        mAdapter.setEmptyView(mStateView)
        view!!.dataRecycler.adapter = mAdapter
    }

    override fun getLayoutRes(): Int = R.layout.salary_page
}
