/*
 * Static helpers for a coach app. One group copies login and chat-account data into the shared
 * UserInfoUtil and LocalDataUtil singletons. Another turns numeric or string codes into display
 * text. The rest open bigkoo picker dialogs. Everything sits in a companion object, so callers
 * need no instance, and the only state involved is those singletons. Each picker method builds,
 * styles, sets the range and shows its dialog in one call, and the caller's lambda runs later,
 * only when the user submits.
 */
package com.qualedor.isport.coach.util

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.base.util.LocalDataUtil
import com.base.util.UserInfoUtil
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.CoachUserBean
import com.qualedor.isport.coach.bean.UserInfo
import java.util.Calendar
import java.util.Date

class UserMethods{
    companion object {
        /**
         * 用户key
         * @param key String
         */
        fun saveUserKey(key: String) {
            UserInfoUtil.getInstance().setUserKey(key)
        }

        /**
         * 用户信息
         * @param user CoachUserBean
         */
        fun saveUserInfo(user: CoachUserBean) {
            UserInfoUtil.getInstance().setUserId(user.id)
            // A null coachId is stored as 0, so readers of coachId never see a missing value.
            UserInfoUtil.getInstance().coachId = user.coachId ?: 0
            UserInfoUtil.getInstance().userName = user.coachName
            UserInfoUtil.getInstance().name = user.name
            UserInfoUtil.getInstance().userAvatar = user.avatar
            UserInfoUtil.getInstance().userMobile = user.mobile

            // The same mobile number goes to three places: userMobile, tel and LocalDataUtil's
            // loginTel.
            UserInfoUtil.getInstance().tel = user.mobile
            LocalDataUtil.getInstance().loginTel = user.mobile
        }

        /**
         * 环信信息
         * @param user UserInfo
         */
        fun saveHxInfo(user: UserInfo) {
            // If the outer user is null, the stored chat credentials are left as they were. If the
            // user exists but has no coacheasemob, they are cleared to empty strings, so an
            // account without chat data wipes the previous login's values.
            when (user.user) {
                null -> {
                }
                else -> {
                    if (user.user?.coacheasemob == null) {
                        UserInfoUtil.getInstance().chatUserId = ""
                        UserInfoUtil.getInstance().chatUserPwd = ""
                    } else {
                        // Copies the chat account's userName and password into chatUserId and
                        // chatUserPwd.
                        user.user?.coacheasemob?.let {
                            UserInfoUtil.getInstance().chatUserId = it.userName
                            UserInfoUtil.getInstance().chatUserPwd = it.password
                        }
                    }
                }
            }
        }

        /**
         * 某个课程的签到状态
         * @param signStateValue Int?
         * @return String
         */
        fun getClassSignState(signStateValue: Int?): String {
            // Only 2 and 3 have their own text. Any other value, including null or 1, falls to
            // "未签到".
            return when (signStateValue) {
                2 -> "已签到"
                3 -> "请 假"
                else -> "未签到"
            }
        }

        /**
         * 日期选择器
         * @param mContext Context
         * @param tomorrow Boolean
         * @param startDate Date?
         * @param listener Function1<[@kotlin.ParameterName] Date, Unit>
         */
        fun showDateSelect(mContext: Context, tomorrow: Boolean = false, startDate: Date? = null,
                           listener: (Date) -> Unit) {

            // The six booleans switch the wheels in the order year, month, day, hour, minute,
            // second, so only the date wheels show. The empty labels remove unit text. The
            // callback passes on the Date and ignores the View argument.
            val pvTime = TimePickerView.Builder(mContext) { date, _ -> listener(date) }
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.main_text_color))
                .setTextColorOut(ContextCompat.getColor(mContext, R.color.third_text_color))
                .setTitleColor(ContextCompat.getColor(mContext, R.color.main_text_color))
                .setCancelColor(ContextCompat.getColor(mContext, R.color.third_text_color))
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                .setTitleText("日期选择")
                .setContentSize(20)


            // The earliest selectable moment is now, or startDate if one is given. With tomorrow,
            // one day is added; for example, a startDate of Jan 31 becomes Feb 1, because
            // DAY_OF_YEAR carries over into the month.
            val mCalendar = Calendar.getInstance()
            when (startDate) {
                null -> {
                }
                else -> {
                    mCalendar.time = startDate
                }
            }
            when (tomorrow) {
                true -> {
                    mCalendar.add(Calendar.DAY_OF_YEAR, 1)
                }
                else -> {

                }
            }


            // Calendar months start at 0, so this is January 1 of 2030, keeping the current time
            // of day. That is the upper bound of the range.
            val endDate = Calendar.getInstance()
            endDate.set(2030, 0, 1)
            // The wheels start at the current instant, whatever startDate or tomorrow set as the
            // lower bound.
            pvTime.setRangDate(mCalendar, endDate)
                .setDate(Calendar.getInstance())
                .build()
                .show()
        }

        /**
         * 时间选择器(时分)
         * @param mContext Context
         * @param tomorrow Boolean
         * @param startDate Date?
         * @param listener Function1<[@kotlin.ParameterName] Date, Unit>
         */
        fun showTimeSelect(mContext: Context, tomorrow: Boolean = false, startDate: Date? = null,
                           listener: (Date) -> Unit) {

            // Only the hour and minute wheels show. Title, colours and callback are the same as in
            // showDateSelect.
            val pvTime = TimePickerView.Builder(mContext) { date, _ -> listener(date) }
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setLabel("", "", "", "", "", "")
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.main_text_color))
                .setTextColorOut(ContextCompat.getColor(mContext, R.color.third_text_color))
                .setTitleColor(ContextCompat.getColor(mContext, R.color.main_text_color))
                .setCancelColor(ContextCompat.getColor(mContext, R.color.third_text_color))
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                .setTitleText("日期选择")
                .setContentSize(20)

            // The range is built the same way as in showDateSelect, so a full date-time lower
            // bound still applies even though only hours and minutes are visible.
            val mCalendar = Calendar.getInstance()
            when (startDate) {
                null -> {
                }
                else -> {
                    mCalendar.time = startDate
                }
            }
            when (tomorrow) {
                true -> {
                    mCalendar.add(Calendar.DAY_OF_YEAR, 1)
                }
                else -> {

                }
            }

            val endDate = Calendar.getInstance()
            endDate.set(2030, 0, 1)
            pvTime.setRangDate(mCalendar, endDate)
                .setDate(Calendar.getInstance())
                .build()
                .show()
        }

        /**
         * 单选选择
         * @param mContext Context
         * @param data List<T>
         * @param options List<String>
         * @param selectedListener Function1<[@kotlin.ParameterName] T, Unit>?
         */
        fun <T> showOptionChoose(mContext: Context, data: List<T>, options: List<String>,
                                 selectedListener: ((T) -> Unit)? = null) {
            // options1 is the index of the chosen row in options, used directly as an index into
            // data. The two lists must line up by position, and data must be at least as long as
            // options. With no listener, the choice is dropped.
            val optionPicker = OptionsPickerView.Builder(mContext) { options1, _, _, _ ->
                selectedListener?.invoke(data[options1])
            }
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.main_text_color))
                .setTextColorOut(ContextCompat.getColor(mContext, R.color.second_text_color))
                .setSubmitText(mContext.getString(R.string.confirm))
                .setCancelColor(ContextCompat.getColor(mContext, R.color.main_text_color))
                .setSubmitColor(Color.parseColor("#FF3146"))
                .setContentTextSize(20)
                .build<String>()

            // A single list gives a one-column picker.
            optionPicker.setPicker(options)
            optionPicker.show()
        }

        /**
         * 性别转换
         * @param context Context
         * @param valueStr String?
         * @return String?
         */
        fun sexValueTransform(context: Context, valueStr: String?): String? {
            // "1" and "2" read localized strings from resources. Any other value, including null,
            // returns the fixed literal "保密".
            when (valueStr) {
                "1" -> return context.getString(R.string.male)
                "2" -> return context.getString(R.string.female)
                else -> return "保密"
            }
        }

        /**
         * 是否到账转换
         * @param is_debited String
         * @return String
         */
        fun getIsNotArriveStr(is_debited: String): String {
            // Only "2" gives "否". Every other string, empty included, gives "是".
            return if (is_debited == "2") "否" else "是"
        }
    }

}
