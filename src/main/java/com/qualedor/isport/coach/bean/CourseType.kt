package com.qualedor.isport.coach.bean

/**
 *     课程类别
 */
data class CourseType(var id: String = "",          //ID
                      var name: String = "") {      //课程类型
}
