/*
 * Binds one EvaluationInfo to each my_evaluation_item row: the reviewer's face image, name,
 * evaluation date, course name, total hours, content and star rating. BaseRecyclerAdapter calls
 * convert for each row with that row's data, and MyEvaluation replaces the rows through
 * setDataList.
 */
package com.qualedor.isport.coach.ui.mine

import android.annotation.SuppressLint
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.EvaluationInfo
import com.willy.ratingbar.ScaleRatingBar

class MyEvaluationAdapter(myList: MutableList<EvaluationInfo>) : BaseRecyclerAdapter<EvaluationInfo>(R.layout.my_evaluation_item, myList) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: MyBaseViewHolder, data: EvaluationInfo?) {

        // The bar is fetched before the null check, but with null data nothing is bound, so every
        // view in the row keeps its current content.
        val simpleRatingBar = helper.getView<ScaleRatingBar>(R.id.bar)
        data?.apply {

            // 用户头像
            helper.showFaceImage(R.id.imgFace, member_avatar, 2)

            // 用户名
            helper.setText(R.id.tvName, member_name)
            // 评价时间
            helper.setText(R.id.tvTime, evaluation_date)
            // 课程名称
            helper.setText(R.id.tvCourse, course_name)
            // 总课时
            helper.setText(R.id.tvTotalTime, "总课时${course_totalhours}")
            // 评价内容
            helper.setText(R.id.tvContent, evaluation_content)
            // 评分
            simpleRatingBar.rating = evaluation_star.toFloat()
        }

    }

}
