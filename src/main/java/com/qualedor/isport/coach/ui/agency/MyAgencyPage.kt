/*
 * Shows a paged, refreshable list of the agencies the current user has joined, with a header icon
 * that opens an apply page and row taps that open a detail page. initialize sets the title and
 * icon, shows the loading state, configures the list and hands the adapter to the base list via
 * setAdapter. getData fetches one page using pageSize and mPage and passes the results to
 * updateData. mAdapter is lateinit, so initialize must assign it before getData's success callback
 * reads it, or that access throws.
 */
package com.qualedor.isport.coach.ui.agency

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.fragment.BaseFragment
import com.base.fragment.BaseListFragment
import com.base.page.SecondActivity
import com.base.util.Methods
import com.base.util.UserInfoUtil
import com.base.util.getTopAct
import com.base.widget.DataRecycler
import com.base.widget.StateView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.agencyId as agencyIdKey
import com.qualedor.isport.coach.net.Retrofits
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.jetbrains.anko.internals.AnkoInternals

class MyAgencyPage : BaseListFragment() {
    /**
     * view!! throws if called before the fragment's view exists or after it is destroyed; the
     * layout must contain this id.
     */
    override fun getRecycler(): DataRecycler =
            view!!.findViewById(R.id.dataRecycler) as DataRecycler

    override fun getStateView(): StateView? =
            view!!.findViewById(R.id.stateView) as StateView?

    private lateinit var mAdapter: MyAgenctAdapter

    override fun isPageLoading(): Boolean = true
    override fun getLayoutRes(): Int = R.layout.simple_data_list_page
    override fun isRefreshAble(): Boolean = true


    /**
     * The icon click handler and the item click handler navigate the same way and differ only in
     * the target page and the bundle contents.
     */
    override fun initialize() {
        super.initialize()
        setPageTitle(R.string.my_agency_joined)
        addRightIcon(R.drawable.icon_add_course, View.OnClickListener {
            val fragment: BaseFragment = this@MyAgencyPage
            val bundle = Methods.createBundle()
            // From the main screen a new SecondActivity hosts the page, otherwise it is pushed onto the current stack
            if (fragment.getTopAct().localClassName.endsWith("MainActivity")) {
                AnkoInternals.internalStartActivity(fragment.mContext, SecondActivity::class.java,
                        arrayOf("bundle" to bundle, "frag" to AgencyApplyPage::class.java))
            } else {
                // The page is built through its no-argument constructor, and the bundle is
                // attached before start so it arrives with the page.
                val page = AgencyApplyPage::class.java.newInstance()
                page.arguments = bundle
                // A nested fragment delegates start to its parent BaseFragment, so the cast fails
                // if the parent is another fragment type.
                if (fragment.parentFragment == null) {
                    fragment.start(page)
                } else {
                    (fragment.parentFragment as BaseFragment).start(page)
                }
            }
        }, 18f)
        // The loading state stays visible until the base list receives data or an error.
        getStateView()!!.showLoading()

        // This list is found by the id recycler, which is separate from dataRecycler returned by
        // getRecycler.
        val list = view!!.findViewById(R.id.recycler) as RecyclerView
        list.layoutManager = LinearLayoutManager(mContext)
        list.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext)
                        .color(Color.parseColor("#EDEDED"))
                        .sizeResId(R.dimen.divider_size)
                        .marginResId(R.dimen.activity_horizontal_margin)
                        .build())

        mAdapter = MyAgenctAdapter().apply {
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val fragment: BaseFragment = this@MyAgencyPage
                // If getItem returns null, a null agencyId goes into the bundle.
                val bundle = Methods.createBundle(agencyIdKey to getItem(position)?.agencyId)
                // From the main screen a new SecondActivity hosts the page, otherwise it is pushed onto the current stack
                if (fragment.getTopAct().localClassName.endsWith("MainActivity")) {
                    AnkoInternals.internalStartActivity(fragment.mContext, SecondActivity::class.java,
                            arrayOf("bundle" to bundle, "frag" to AgencyDetailPage::class.java))
                } else {
                    val page = AgencyDetailPage::class.java.newInstance()
                    page.arguments = bundle
                    if (fragment.parentFragment == null) {
                        fragment.start(page)
                    } else {
                        (fragment.parentFragment as BaseFragment).start(page)
                    }
                }
            }
        }
        setAdapter(mAdapter)
    }

    override fun getData() {
        Retrofits.request()
                .getMyAgencys(UserInfoUtil.getInstance().getUserId(),
                        pageSize, mPage)
                .requestNet({
                    // A null agencyList skips updateData, so the shown rows stay unchanged; a
                    // failed request goes to requestError instead.
                    it.agencyList?.run {
                        updateData(this, mAdapter)
                    }
                }, false, { requestError() })
    }
}
