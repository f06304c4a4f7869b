/*
 * Holds one course application record as Gson builds it from JSON, with most constructor
 * properties bound to a snake_case key by @SerializedName. Numeric-looking values such as prices,
 * ages and hours stay strings, and only the registration count is an Int. Two getter-backed
 * properties in the body turn nullable fields into non-null strings for callers.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their keys: coachId reads bargainer_id, subjectId reads
 * classmanage_id, openCourseTime reads course_starttime and signedNum reads registration_num.
 * extend_id has no annotation, so Gson matches it by its Kotlin name. A JSON null still replaces a
 * default, which is why nearly every field is nullable.
 */
data class CourseApplyInfo(

        @SerializedName("apply_id")
        var applyId: String? = "",

        @SerializedName("agency_id")
        var agencyId: String? = "",

        @SerializedName("course_id")
        var courseId: String? = null,

        @SerializedName("bargainer_id")
        var coachId: String? = "",

        @SerializedName("classmanage_id")
        var subjectId: String? = "",

        @SerializedName("age_big")
        var ageBig: String? = "",

        @SerializedName("age_small")
        var ageSmall: String? = "",

        @SerializedName("apply_state")
        var applyState: String? = "",

        @SerializedName("approve_name")
        var approveName: String? = null,


        @SerializedName("approve_remark")
        var approveRemark: String? = null,

        @SerializedName("approve_time")
        var approveTime: String? = null,

        @SerializedName("classmanage_name")
        var classmanageName: String? = "",

        @SerializedName("course_create")
        var courseCreate: String? = "",

        @SerializedName("course_director")
        var courseDirector: Any? = null,


        @SerializedName("course_introduction")
        var courseIntroduction: String? = "",

        @SerializedName("course_name")
        var courseName: String? = "",

        @SerializedName("course_num")
        var courseNum: String? = "",

        @SerializedName("course_offerprice")
        var courseOfferprice: String? = "",

        @SerializedName("course_outline")
        var courseOutline: String? = "",

        @SerializedName("course_photo")
        var coursePhoto: String? = "",

        @SerializedName("course_price")
        var coursePrice: String? = "",

        @SerializedName("course_remark")
        var courseRemark: String? = "",

        @SerializedName("course_shape")
        var courseShape: String? = "",

        @SerializedName("course_totalhours")
        var courseTotalhours: String? = "",

        @SerializedName("course_type")
        var courseType: String? = "",

        @SerializedName("course_vanish")
        var courseVanish: String? = "",

        @SerializedName("hotcourse_sort")
        var hotcourseSort: Any? = null,

        @SerializedName("is_debited")
        var isDebited: String? = "",

        @SerializedName("is_hotcourse")
        var isHotcourse: String? = "",

        @SerializedName("member_id")
        var memberId: String? = "",

        /*此处的属性比较混乱。会在不同的接口中变化。*/
        @SerializedName(value = "min_open_num", alternate = ["course_lowest"])
        var minOpenNum: String? = "",

        @SerializedName("course_starttime")
        var openCourseTime: String? = "",

        @SerializedName("order_state")
        var orderState: String? = "",

        @SerializedName("registration_num")
        var signedNum: Int = 0,

        var extend_id: String? = ""
) {
    // Declared in the body, so it is left out of the generated equals, hashCode, toString and
    // copy, yet Gson still fills it from curriculum_list.
    @SerializedName("curriculum_list")
    var curriculumList: List<CourseClassPlan>? = emptyList()

    // The getter never reads the backing field; it returns extend_id, or "" when that is null, so
    // a value assigned here is not seen by later reads.
    var myExtendId: String = ""
        get() {
            return extend_id ?: ""
        }

    // Works like myExtendId: reads return courseVanish, or "" when it is null, and ignore any
    // value assigned to this property.
    var myCourseVanish: String = ""
        get() {
            return courseVanish ?: ""
        }
}
