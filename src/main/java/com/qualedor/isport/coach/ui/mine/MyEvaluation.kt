/*
 * Shows the evaluations a coach has received, with tabs that filter them by star count. initialize
 * works out the coach id, calls initData, wires the four tabs and attaches an empty
 * MyEvaluationAdapter to rvCustom. initData fills the index-aligned idS and viewS lists and asks
 * getData for the unfiltered list. Each getData call requests one star filter. Its callback
 * updates the tab counts and the overall rating, highlights the chosen tab through changeState and
 * passes the returned rows to mAdapter.
 */
package com.qualedor.isport.coach.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.support.v7.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.EvaluationInfo
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.getCoachId
import com.flyco.roundview.RoundTextView
import kotlinx.android.synthetic.main.my_evaluation.*

class MyEvaluation : BaseFragment() {

    var selectId = 0
    // Resource ids of the tabs, in the same order as viewS, so changeState can use one index for
    // both lists; initData must add to both lists in matching order.
    private var idS = ArrayList<Int>()

    var viewS = ArrayList<RoundTextView>()

    var mId = ""
    lateinit var mAdapter: MyEvaluationAdapter

    @SuppressLint("CheckResult")
    override fun initialize() {
        registerEvent()
        /**
         * 获得教练id
         */
        mId = arguments!!.getString("ID", "")
        // An empty or missing "ID" argument falls back to getCoachId(), so the page then shows the
        // current coach's own evaluations.
        if (TextUtils.isEmpty(mId))
            mId = getCoachId().toString()
        setPageTitle("我的评价")

        initData()
        tvAll.setOnClickListener {
            // An empty star string asks for every evaluation and, in the callback, selects the All
            // tab.
            getData("")
        }
        tvFive.setOnClickListener {
            getData("5")
        }
        tvFour.setOnClickListener {
            getData("4")
        }
        tvThree.setOnClickListener {
            getData("3")
        }
        var list: MutableList<EvaluationInfo> = ArrayList()
        mAdapter = MyEvaluationAdapter(list)
        rvCustom.layoutManager = LinearLayoutManager(mContext)
        rvCustom.adapter = mAdapter
    }

    private fun initData() {
        idS.add(R.id.tvAll)
        idS.add(R.id.tvFive)
        idS.add(R.id.tvFour)
        idS.add(R.id.tvThree)
        viewS.add(tvAll)
        viewS.add(tvFive)
        viewS.add(tvFour)
        viewS.add(tvThree)
        getData("")
    }

    @SuppressLint("SetTextI18n")
    fun getData(star: String) {
        requestNet(Retrofits.request().myevaluation(mId, star), {
            val bargain = it.bargainer_info
            if (bargain != null) {
                tvAll.text = "全部"
                tvFive.text = "五星(${bargain.star5})"
                tvFour.text = "四星(${bargain.star4})"
                tvThree.text = "三星及以下(${bargain.star3})"
                // Highlighting happens only after a response that carries bargainer_info. A star
                // value other than "5", "4", "3" or "" matches no branch and leaves the tab
                // colours as they were.
                when (star) {
                    "5" -> changeState(R.id.tvFive)
                    "4" -> changeState(R.id.tvFour)
                    "3" -> changeState(R.id.tvThree)
                    "" -> changeState(R.id.tvAll)
                }
                simpleRatingBar.rating = bargain.bargainer_star.toFloat()
            }


            // A null list leaves the adapter's current rows on screen; only a non-null list, even
            // an empty one, replaces them.
            it.list?.apply {
                mAdapter.setDataList(this)
            }
        }, true)
    }

    // Only the tab whose resource id equals tabId is highlighted and stored in selectId. An
    // unmatched id greys every tab and leaves selectId unchanged.
    fun changeState(tabId: Int) {
        for ((index, item) in idS.withIndex()) {
            if (tabId == item) {
                selectId = item
                viewS[index].setTextColor(0xFFFFFFFF.toInt())
                viewS[index].getDelegate().setBackgroundColor(0xFFFC6C6A.toInt())
            } else {
                viewS[index].setTextColor(0xFF333333.toInt())
                viewS[index].getDelegate().setBackgroundColor(0xFFFFDADA.toInt())
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.my_evaluation
    }
}
