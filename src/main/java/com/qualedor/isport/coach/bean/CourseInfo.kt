package com.qualedor.isport.coach.bean

import java.util.ArrayList

/**
 * 课程信息
 */
data class CourseInfo(var course_info: CourseBean? = null,                                    //课程信息
                      var tmp_list: ArrayList<CourseCurriculumBean> = ArrayList<CourseCurriculumBean>())  //上课信息
