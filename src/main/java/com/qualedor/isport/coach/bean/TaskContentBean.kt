package com.qualedor.isport.coach.bean

import java.util.ArrayList

//科目内容详情
data class TaskContentBean(
    var freetraintask_id: String = "",
    var babyfreetraintask_id: String = "",
    var ageset_id: String = "",
    var category: String = "",
    var topic: String = "",
    var answer_a: String = "",
    var answer_b: String = "",
    var answer_c: String = "",
    var answerList: ArrayList<answerBean> = arrayListOf())
