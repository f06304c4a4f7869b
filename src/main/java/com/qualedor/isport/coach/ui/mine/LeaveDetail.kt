/*
 * Lists a coach's leave records page by page inside the shared refresh layout. getData asks for
 * page curPage of pageSize items for the coach. The base fragment's handData and hasMore then take
 * the rows and the paging state from the response.
 */
package com.qualedor.isport.coach.ui.mine

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import com.base.fragment.BaseEasyListFragment
import com.base.util.UserInfoUtil
import com.base.widget.StateView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.adapter.LeaveDetailAdapter
import com.qualedor.isport.coach.bean.MyLeaveDetailBean
import com.qualedor.isport.coach.net.Retrofits
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.custom_refresh_layout.*
import kotlinx.android.synthetic.main.custom_refresh_layout.stateView as stateViewV

class LeaveDetail:BaseEasyListFragment<MyLeaveDetailBean>() {

    override val recyclerView: RecyclerView get() {
        return rvCustom
    }

    override val recycleRefreshView: SmartRefreshLayout get() {
        return refreshLayout
    }

    //数据
    var dataList = ArrayList<MyLeaveDetailBean>()
    /**
     * mAdapter is built from this getter during construction, so dataList must stay declared
     * before it.
     */
    override val list: ArrayList<MyLeaveDetailBean> get() {
        return dataList
    }

    //适配器
    private var mAdapter = LeaveDetailAdapter(list,this)
    override fun getAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    override val stateView: StateView get() {
        return stateViewV
    }
    override fun getData(curPage: Int, pageSize: String) {
        // pageSize arrives as a string and is parsed here, so it must hold a plain integer or
        // toInt throws.
        requestNet(Retrofits.request().leaveDetail(UserInfoUtil.getInstance().coachId,pageSize.toInt(),curPage),{result->
            loadCompete()
            val datas = result.datas
            // When datas is null, the list and hasMore are left unchanged, but loadCompete has
            // already ended the loading state.
            if (datas!=null) {
                hasMore = result.hasmore//判断有无更多数据
                handData(datas)
            }
        },false,{
            loadCompete()//如果请求接口失败需要调用这个方法
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.custom_refresh_layout
    }

    override fun initialize() {
        super.initialize()
        registerEvent()
        setPageTitle("请假明细")
        // Tints the content area behind the list a light grey.
        rlRefreshContent.setBackgroundColor(Color.parseColor("#f6f6f6"))
    }
}
