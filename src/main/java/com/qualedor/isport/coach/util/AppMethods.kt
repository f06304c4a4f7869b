/*
 * Stateless helpers kept in a companion object: builders that set up date, month and single-list
 * pickers and pass the chosen value to a callback, a factory for marked calendar days, a formatter
 * for a month's first and last day, and the push and chat steps run after login and logout. Each
 * picker builder returns a built view without showing it. afterLogin uses the stored push setting
 * to decide whether to register an alias before signing into chat. afterLoginOut clears the alias
 * and the user data, broadcasts "loginOut", then signs out of chat.
 */
package com.qualedor.isport.coach.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.base.util.LocalDataUtil
import com.base.util.UserInfoUtil
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.qualedor.isport.coach.R
import com.haibin.calendarview.Calendar
import com.lsxiao.apollo.core.Apollo
import com.weltator.lib.ui.huanxin.HxMethods
import com.zennovex.yixinzf.receive.PushUtils
import java.text.SimpleDateFormat
import java.util.Locale

class AppMethods {
    companion object {

        //自定义标记的Calendar对象
        fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
            // Builds a calendar day that carries a mark, setting only the date fields, the mark's
            // colour and its text.
            val calendar = Calendar()
            calendar.year = year
            calendar.month = month
            calendar.day = day
            calendar.schemeColor = color //PS:如果单独标记颜色、则会使用这个颜色
            calendar.scheme = text
            return calendar
        }

        @SuppressLint("SimpleDateFormat")
        fun initTimePicker(mContext: Context, listen: (String)-> Unit, starYear: Int = 2000): TimePickerView {

            // shownDate and rangeEnd both hold the current moment, so the picker opens on today
            // and no later day can be chosen.
            val shownDate = java.util.Calendar.getInstance()
            val rangeStart = java.util.Calendar.getInstance()
            // The earliest selectable day: January 1 of starYear (month 0 is January).
            rangeStart.set(starYear, 0, 1) // 设置要开始选择的日期
            val rangeEnd = java.util.Calendar.getInstance()

            return TimePickerView.Builder(mContext, TimePickerView.OnTimeSelectListener { date, _ ->
                val dateStr = TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                listen(dateStr)
            }).run {
                // The six flags stand for year, month, day, hour, minute and second, so only the
                // three date wheels are shown.
                setType(booleanArrayOf(true, true, true, false, false, false))
                // Empty labels keep unit text off every wheel.
                setLabel("", "", "", "", "", "")
                isCenterLabel(false)
                setDividerColor(Color.DKGRAY)
                setContentSize(21)
                setDate(shownDate)//若手动设置了时间范围限制
                setRangDate(rangeStart, rangeEnd)
                setTitleColor(ContextCompat.getColor(mContext, R.color.mainColor))
                setCancelColor(ContextCompat.getColor(mContext, R.color.mainColor))
                setSubmitColor(ContextCompat.getColor(mContext, R.color.mainColor))
                setDecorView(null)
                build()
            }
        }
        @SuppressLint("SimpleDateFormat")
        fun initMonthPicker(mContext: Context, listen: (String)-> Unit, patternStr: String = "yyyy-MM", starYear: Int = 2000): TimePickerView {

            // Same range as initTimePicker, from January 1 of starYear up to now, but the chosen
            // date is formatted with patternStr.
            val shownDate = java.util.Calendar.getInstance()
            val rangeStart = java.util.Calendar.getInstance()
            rangeStart.set(starYear, 0, 1) // 设置要开始选择的日期
            val rangeEnd = java.util.Calendar.getInstance()

            return TimePickerView.Builder(mContext, TimePickerView.OnTimeSelectListener { date, _ ->
                val dateStr = TimeUtils.date2String(date, SimpleDateFormat(patternStr, Locale.getDefault()))
                listen(dateStr)
            }).run {
                // Only the year and month wheels are shown, which suits the default "yyyy-MM"
                // output.
                setType(booleanArrayOf(true, true, false, false, false, false))
                setLabel("", "", "", "", "", "")
                isCenterLabel(false)
                setDividerColor(Color.DKGRAY)
                setContentSize(21)
                setDate(shownDate)//若手动设置了时间范围限制
                setRangDate(rangeStart, rangeEnd)
                setTitleColor(ContextCompat.getColor(mContext, R.color.mainColor))
                setCancelColor(ContextCompat.getColor(mContext, R.color.mainColor))
                setSubmitColor(ContextCompat.getColor(mContext, R.color.mainColor))
                setDecorView(null)
                build()
            }
        }

        /**
         * The callback gets the index of the chosen item in data, not the string itself, so
         * callers look the value up in their own list.
         */
        fun initPickData(mContext: Context, data: MutableList<String>, listen: (Int)->Unit): OptionsPickerView<String>? {

            val pvOptions = OptionsPickerView.Builder(mContext, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                //返回的分别是三个级别的选中位置
                listen(options1)
            }).apply {
                setContentTextSize(20)//字体大小
                setDividerColor(Color.LTGRAY)
                // The first item is preselected when the picker opens.
                setSelectOptions(0)
                setSubmitColor(ContextCompat.getColor(mContext, R.color.mainColor))
                setCancelColor(ContextCompat.getColor(mContext, R.color.mainColor))
                setBackgroundId(0x00000000) //设置外部遮罩颜色
            }.build<String>()

            pvOptions?.setPicker(data)//添加数据

            return pvOptions!!
        }


        @SuppressLint("SimpleDateFormat")
        fun getMonthStar(year: Int, month: Int): String {
            val mdSdf = SimpleDateFormat("yyyy-MM-dd")
            val cal = java.util.Calendar.getInstance()
            cal.set(java.util.Calendar.YEAR, year)
            cal.set(java.util.Calendar.MONTH, month - 1)
            // The day is reset to 1 before the month's length is read, so a current day of 31
            // cannot roll a shorter month over into the next one.
            cal.set(java.util.Calendar.DAY_OF_MONTH, 1)
            val star = mdSdf.format(cal.time)
            cal.set(java.util.Calendar.DAY_OF_MONTH, cal.getActualMaximum(java.util.Calendar.DATE))
            val end = mdSdf.format(cal.time)
            return "$star,$end"
        }
        /**
         * The alias is set only when push is enabled, and it takes the form "member_" followed by
         * the user id; chat login always runs.
         */
        fun afterLogin(context: Context){
            // 是否开启推送
            val pushSet = LocalDataUtil.getInstance().pushSet

            HxMethods.setPushNotification(pushSet)
            if (pushSet){
                PushUtils.allSetAlias(context, "member_${UserInfoUtil.getInstance().userId}")
            }
            HxMethods.loginHx(UserInfoUtil.getInstance().chatUserId, UserInfoUtil.getInstance().chatUserPwd)
        }
        /**
         * The alias is cleared before clearData runs, and "loginOut" goes to Apollo subscribers
         * before chat sign-out.
         */
        fun afterLoginOut(context: Context){
            PushUtils.clearAlias(context)
            UserInfoUtil.getInstance().clearData()
            Apollo.emit("loginOut")
            HxMethods.hxLoginOut()
        }
    }
}
