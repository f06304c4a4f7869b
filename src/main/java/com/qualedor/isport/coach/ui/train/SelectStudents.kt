/*
 * Fragment that lists students from a JSON argument so the user can pick some, then signs them in
 * or publishes a task. initialize reads the arguments, labels the bottom button by type and loads
 * one page. getData copies the parsed records into dataList without paging. The adapter callback
 * and both click listeners share the isSelect flags in dataList and the select-all icon. The
 * fragment closes after a successful sign-in or when a SelectStudentsSuc event arrives.
 */
package com.qualedor.isport.coach.ui.train

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.base.fragment.BaseEasyListFragment
import com.base.util.GsonUtil
import com.base.util.ToastView
import com.base.widget.StateView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.adapter.SelectStudentsAdapter
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.constant.IS_DEBIDE
import com.qualedor.isport.coach.constant.content
import com.qualedor.isport.coach.constant.Type as TYPE
import com.qualedor.isport.coach.net.Retrofits
import com.lsxiao.apollo.core.Apollo
import com.lsxiao.apollo.core.annotations.Receive
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.select_students.*
import com.base.constant.Refresh

class SelectStudents :BaseEasyListFragment<ClassRecord>(){
    var dataList = arrayListOf<ClassRecord>()
    // dataList must be declared above this line because list is read during construction and
    // returns it. The callback refreshes the select-all icon whenever one item's selection
    // changes.
    internal var mAdapter = SelectStudentsAdapter(list, this@SelectStudents) {
        changeBtnState(imgAllSelect, isAllSelect())
    }
    var data:List<ClassRecord>? = null
    var type:String = ""
    var is_debited:String = ""


    companion object {
        const val SIGN_IN = "SIGN_IN"
        const val SIGN_IN_NUM = "SIGN_IN_NUM"
    }

    override val recyclerView: RecyclerView get() = rvCustom
    override val recycleRefreshView: SmartRefreshLayout get() = refreshLayout
    override val list: ArrayList<ClassRecord> get() = dataList
    override fun getAdapter(): RecyclerView.Adapter<*> = mAdapter
    /**
     * view!! throws when no view exists, so stateView may only be read after the view is created.
     */
    override val stateView: StateView get() = view!!.findViewById(R.id.stateView)

    override fun getLayoutRes() = R.layout.select_students
    override fun getData(curPage: Int, pageSize: String) {
        // All records come from the arguments, so loading ends at once and hasMore is false; a
        // null data gives an empty list.
        loadCompete()
        hasMore = false
        val datalist = arrayListOf<ClassRecord>()
        data?.let {
            for (n in it)  datalist.add(n)
        }
        handData(datalist)
    }

    override fun initialize() {
        super.initialize()
        arguments?.run {
            // content and TYPE must be present because !! throws otherwise; IS_DEBIDE defaults to
            // "1".
            data = GsonUtil.getInstance().parseList(getString(content)!!, ClassRecord::class.java)
            type = getString(TYPE)!!
            is_debited = getString(IS_DEBIDE,"1")
         }
        changeMode(Refresh)
        when (type) {
            SIGN_IN->{
                tvBottom.text="签到"
            }
            SIGN_IN_NUM->{
                tvBottom.text ="发送训练任务"
            }
        }
        setPageTitle("选择学员")
        registerEvent()
        loadOnePage()
        imgAllSelect.setOnClickListener(SelectAllClickListener(this@SelectStudents))
        tvBottom.setOnClickListener(SelectBottomClickListener(this@SelectStudents))
    }


    /**
     * 签到
     * */
    fun sign(ids:String,list:ArrayList<ClassRecord>) {
        requestNet(Retrofits.request().batchSignIn(ids), {
            ToastView.showToastShort(it)
            // Broadcasts the signed records to other receivers, then leaves the screen.
            Apollo.emit("SelectStudentsSignInSuc",list)
            onBackPressedSupport()

        }, true)
    }



    internal fun changeBtnState(checkBox: ImageView, selected: Boolean) {
        val resId = if (selected) R.drawable.select_check else R.drawable.select_un_check
        checkBox.setImageResource(resId)
    }


    /**
     * True when no record has isSelect false, so an empty list counts as all selected.
     */
    internal fun isAllSelect() = dataList.run {
        for (b in this) {
            if (!b.isSelect) return@run false
        }
        true
    }


    /**
     * Sets every record's flag; callers must refresh the adapter and the icon themselves.
     */
    internal fun select(b: Boolean) {
        for (r in dataList) {
            r.isSelect = b
        }
    }

    /**
     * Closes this screen when a SelectStudentsSuc event is received.
     */
    @Receive("SelectStudentsSuc")
    fun selectStudentsSuc() {
        onBackPressedSupport()
    }
}
