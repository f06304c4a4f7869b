/*
 * Holds one curriculum entry, with defaults for every field except course_id, course_type_str and
 * total, and maps its course_type code to a display name through CourseTypeValue.
 */
package com.qualedor.isport.coach.bean

data class MyCurriculumBean(
    val agency_name: String = "",
    val classtime: String = "",
    val course_name: String = "",
    val course_state: Int = 1,
    val course_type: String = "",
    val curriculum_content: Any = Any(),
    val curriculum_id: String = "",
    val extend_id: String = "",
    val hours : String = "",
    val period_end_str: String = "",
    val period_start_str: String = "",
    val student_count: String = "",
    val xq : String = "",
    var course_vanish : String = "",
    var state : String = "",
    val course_id: String,
    val course_type_str: String,
    val total: String
)
{
    fun getCourseTypeStr() :String{
        var courseTypeStr = ""
        for (item in CourseTypeValue.values()) {
            // The loop scans every entry without breaking, so the last matching id wins; if
            // nothing matches, an empty string is returned.
            if (item.value.id == course_type)
                courseTypeStr = item.value.name
        }
        return courseTypeStr
    }

}
