/*
 * Holds one course record as a mutable Kotlin data class that Gson can fill straight from JSON.
 * Every property has a default, so Kotlin also generates a no-argument constructor, and keys
 * absent from a response keep their defaults. Each property name is also its JSON key, except
 * course_id, which also accepts an info_id key. The list property nests further CourseBean records
 * and tmp_list nests CourseCurriculumBean records, so one response can carry a tree of courses.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * The generated equals and hashCode compare every property, including the contents of list and
 * tmp_list, so two beans are equal only when their nested records are equal too. Almost every
 * value is a String, defaulting to empty text; lavehours is the only Int, defaulting to 0.
 */
data class CourseBean(var collection_id: String = "",
                      var list: ArrayList<CourseBean> = ArrayList(),
                      @SerializedName(value = "course_id", alternate = arrayOf("info_id")) var course_id: String = "",
                      var classmanage_id: String = "",
                      var course_name: String = "",
                      var task_name: String = "",
                      var bargainertask_id: String = "",
                      var agency_name: String = "",
                      var agency_address: String = "",
                      var age_small: String = "",
                      var age_big: String = "",
                      var course_type: String = "",
                      var course_price: String = "",
                      var course_offerprice: String = "",
                      var course_vanish: String = "",
                      var course_outline: String = "",
                      var course_introduction: String = "",
                      var course_photo: String = "",
                      var course_totalhours: String = "",
                      var course_age: String = "",
                      var course_num: String = "",
                      var course_remark: String = "",
                      var registration_num: String = "",
                      var classmanage_name: String = "",
                      var undone_num: String = "",
                      var all_num: String = "",
                      var percent: String = "3/5",
                      var curriculum_id: String = "",
                      var classroom_id: String = "",
                      var hours: String = "",
                      var classtime: String = "",
                      var period_start: String = "",
                      var period_end: String = "",
                      var bargainer_id: String = "",
                      var period_start_str: String = "",
                      var period_end_str: String = "",
                      var agency_id: String = "",
                      var lavehours: Int = 0,
                      var is_registration: String = "",
                      var bargainer_name: String = "",
                      var url: String = "",
                      var tmp_list: ArrayList<CourseCurriculumBean> = ArrayList(),
                      var course_price_str: String = ""
)
