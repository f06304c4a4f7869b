package com.qualedor.isport.coach.bean

import java.util.ArrayList

/**
 * 课程信息
 */
data class CourseSaleBean(var course_info: Course,                //课程信息
                          var registration_list: ArrayList<ClassRecord> = ArrayList())  //开课信息
