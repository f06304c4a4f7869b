/*
 * Shows a coach's class-hour statistics for one month: summary counts in text views and a list of
 * courses passed to the base list fragment. The chosen month is kept in the month field.
 * changeTime sets it from picker text, and getData sends it with the coach id. If month is still
 * empty, getData fills in the current month first. Picking a month in the picker, which is built
 * on first use, calls changeTime and then loadWhenNoData to reload.
 */
package com.qualedor.isport.coach.ui.mine

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.fragment.BaseEasyListFragment
import com.base.util.UserInfoUtil
import com.base.widget.StateView
import com.bigkoo.pickerview.TimePickerView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.adapter.ClassHourAdapter
import com.qualedor.isport.coach.bean.ClassDetailCourseBean
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.AppMethods
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.class_hour_detail.*
import kotlinx.android.synthetic.main.class_hour_detail.stateView as stateViewV
import java.text.SimpleDateFormat
import java.util.Date
import com.base.constant.Refresh

class ClassHourDetail:BaseEasyListFragment<ClassDetailCourseBean>() {
    override val recyclerView: RecyclerView get() {
        return rvCustom
    }

    override val recycleRefreshView: SmartRefreshLayout get() {
        return refreshLayout
    }

    var popDateSelect: TimePickerView?=null
    //数据
    var dataList =ArrayList<ClassDetailCourseBean>()
    /**
     * The adapter below is built from this getter while the object is being constructed, so
     * dataList has to be declared and initialized above mAdapter or the adapter would receive
     * null.
     */
    override val list: ArrayList<ClassDetailCourseBean> get() {
        return dataList
    }

    //适配器
    private var mAdapter = ClassHourAdapter(list,this)
    override fun getAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }
    override fun getLayoutRes(): Int {
        return R.layout.class_hour_detail
    }

    override val stateView: StateView get() {
        return stateViewV
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun getData(curPage: Int, pageSize: String) {
        // default to the current month when none has been picked yet
        if(this.month.length==0)
        {
            // The formatted text ends in 月, which is the shape changeTime expects, so month
            // becomes the current month.
            changeTime(SimpleDateFormat("yyyy年MM月").format(Date(System.currentTimeMillis())))
        }
        requestNet(Retrofits.request().classDetail(UserInfoUtil.getInstance().coachId,this@ClassHourDetail.month),{ result->
            loadCompete()
            // The response is treated as a single page. curPage and pageSize are never sent, and
            // hasMore is cleared so the base list does not ask for more.
            hasMore = false//判断有无更多数据
            tvHour1.text = result.all_hours.toString()
            tvHour2.text = "${result.all_time}小时"
            tvHaveHour.text = "已上课时 ${result.class_hours}"
            tvHaveHour2.text = "上课时长 ${result.length_time}小时"
            tvSignNum.text = "未签到 ${result.no_sign}"
            handData(result.list)
        },false,{
            loadCompete()//如果请求接口失败需要调用这个方法
        })
    }

    @SuppressLint("SimpleDateFormat")
    override
    fun initialize() {
        super.initialize()
        registerEvent()
        setPageTitle("已上课时统计")
        changeMode(Refresh)
        // The summary fields start blank until the first response fills them.
        tvHour1.text = ""
        tvHour2.text = ""
        tvHaveHour.text = ""
        tvHaveHour2.text = ""
        tvSignNum.text = ""
        llSelectTime.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The picker is created on the first tap only and reused afterwards. Its callback
                // gives text in the same 年/月 pattern that changeTime parses.
                if(popDateSelect==null)
                {
                    popDateSelect =
                            AppMethods.initMonthPicker(mContext,{
                               changeTime(it)
                                loadWhenNoData()
                            },"yyyy年MM月")
                }
                popDateSelect?.show()
            }

        })
    }
    /**
     * Empty until a month is picked or getData sets a default. After that it holds the
     * year-dash-month value passed to classDetail.
     */
    var month=""
    // turns "yyyy年MM月" into "yyyy-MM" for the request
    fun  changeTime(text:String)
    {
        tvTime.text = text
        month=text.replace("年","-").replace("月","-")
        // Replacing 月 leaves a trailing dash, and this line drops it. The last character is always
        // cut, so the text must end with 月, as both the picker format and the default do.
        month=month.substring(0,month.length-1)
    }

}
