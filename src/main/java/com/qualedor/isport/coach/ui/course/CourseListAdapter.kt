/*
 * An adapter that binds CourseApplyInfo rows. Each row shows the course name, its type via
 * CourseTypeConvert, the age range and the clearing method, with the value part of the last two
 * drawn in color_333333. A click listener is registered on btn_operation so that taps reach the
 * owner's item-child click handling. The constructor's classify picks the button label for every
 * row. Only case 4 shows the course_surplus count.
 */
package com.qualedor.isport.coach.ui.course

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.support.v4.content.ContextCompat
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.coorchice.library.SuperTextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.CourseApplyInfo

class CourseListAdapter(val classify:Int) : BaseRecyclerAdapter<CourseApplyInfo>(R.layout.course_list_item) {
    override fun convert(helper: MyBaseViewHolder?, item: CourseApplyInfo?) {
        item?.let {
            helper?.setText(R.id.tv_course_name, it.courseName)
            helper?.setText(R.id.tv_course_nature, CourseTypeConvert.convert(mContext,item.courseType))
            // For ages 3 and 12, value is "3-12". The span then runs from 6 to 10, which covers
            // exactly "3-12" after the six-character prefix.
            val value = "${item.ageSmall}-${item.ageBig}"
            val ageStr = "适用年龄: $value"
            val ageSpan = SpannableString(ageStr)
            //前面有6个字符
            ageSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_333333)), 6, value.length + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper?.setText(R.id.tvRightAge, ageSpan)

            helper?.addOnClickListener(R.id.btn_operation)
            // The button is made visible on every bind because holders are recycled.
            helper?.setVisible(R.id.btn_operation, true)

            // Only "1" maps to 按课时. Either label is three characters, so the colored span runs
            // from 6 to 9.
            val deleteType = if (item.myCourseVanish == "1") "按课时" else "按课次"
            val deleteStr = "消课方式: $deleteType"
            val deleteStrSpn = SpannableString(deleteStr)
            //前面有6个字符
            deleteStrSpn.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_333333)), 6, deleteType.length + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper?.setText(R.id.tvDeleteCourseType, deleteStrSpn)
            // classify is fixed for the adapter, so every row shares one mode. 1 offers
            // cancelling, 2 to 4 open for viewing, and 5 edits the course. Any other value leaves
            // the label as the layout sets it.
            when (classify) {
                1 -> {
                     helper?.setVisible(R.id.course_surplus, false)
                    (helper?.getView(R.id.btn_operation) as SuperTextView?)?.text = "取消开课"

                }
                2 -> {
                      helper?.setVisible(R.id.course_surplus, false)
                    (helper?.getView(R.id.btn_operation) as SuperTextView?)?.text = "查看"

                }
                3 -> {
                        helper?.setVisible(R.id.course_surplus, false)
                    (helper?.getView(R.id.btn_operation) as SuperTextView?)?.text = "查看"

                }
                4 -> {
                        // The count is hidden first so that a recycled holder never keeps the
                        // previous row's count when courseNum is null.
                        helper?.setVisible(R.id.course_surplus, false)
                    // A null courseNum leaves course_surplus hidden. Otherwise the count is shown.
                    item.courseNum?.let { courseNum ->
                        helper?.setVisible(R.id.course_surplus, true)
                        // A limit of zero or below is shown as unlimited. For example, 5 signed
                        // with a limit of 0 gives "5/无限人", and 5 signed with a limit of 20 gives
                        // "5/20人".
                        if(courseNum.toDouble() <=0){
                        helper?.setText(R.id.course_surplus, "${it.signedNum}/" + "无限人")
                        }else{
                        helper?.setText(R.id.course_surplus, "${it.signedNum}/" + "${it.courseNum}人")
                        }
                    }
                    (helper?.getView(R.id.btn_operation) as SuperTextView?)?.text = "查看"

                }
                5->{
                    helper?.setVisible(R.id.course_surplus, false)
                    (helper?.getView(R.id.btn_operation) as SuperTextView?)?.text = "编辑"
                }
            }

        }
    }
}
