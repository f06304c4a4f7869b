/*
 * Holds one student's record as Gson parses it from JSON, mapping snake_case keys such as
 * baby_name or lavehours onto properties; babyId takes either babylibrary_id or baby_id.
 * myExtendId and myCourseVanish give callers non-null strings, with an empty string in place of a
 * null extend_id or course_vanish.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Keys missing from
 * the JSON then keep these defaults, and isSelect stays false unless the JSON has an isSelect key.
 */
open class Student(
    @SerializedName(value = "babylibrary_id", alternate = arrayOf("baby_id"))
    var babyId: String? = "",
    @SerializedName(value = "member_id")
    var memberId: String? = "",
    @SerializedName(value = "member_hx_id")
    var hxId: String? = null,
    @SerializedName(value = "baby_name")
    var babyName: String? = "",
    @SerializedName(value = "baby_avatar")
    var babyAvatar: String? = "",
    @SerializedName(value = "baby_birthday")
    var babyBirthday: String? = "",
    @SerializedName(value = "baby_sex")
    var babySex: String? = "",
    @SerializedName(value = "dad_name")
    var dadName: String? = "",
    @SerializedName(value = "dad_mobile")
    var dadMobile: String? = "",
    @SerializedName(value = "mom_name")
    var momName: String? = "",
    @SerializedName(value = "mom_mobile")
    var momMobile: String? = "",
    var address: String? = "",
    var hours: Int? = 0,
    @SerializedName(value = "totalhours")
    var totalHours: Int? = 0,
    @SerializedName(value = "lavehours")
    var leftHours: Int? = 0,
    var classhours: Int? = 0,
    var course_vanish: String? = "",
    var extend_id: String? = "",
    var isSelect: Boolean = false) {

    // Reads always come from extend_id; the stored value is only written.
    var myExtendId: String = ""
        get() = extend_id ?: ""

    // Reads always come from course_vanish; the stored value is only written.
    var myCourseVanish: String = ""
        get() = course_vanish ?: ""

}
