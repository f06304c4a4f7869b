package com.qualedor.isport.coach.bean

/**
 * 课程课时 bean
 */
data class CourseCurriculumBean(val curriculum_id: String,         //课程id
                                val curriculum_content: String,    //课程内容
                                val classtime: String,             //课时
                                val period_start_str: String,      //开始时间
                                val period_end_str: String,        //结束时间
                                val classroom_name: String,        //上课地点
                                val classroom_position: String,    //定位
                                val hours: String,
                                val classroom_price:String)
