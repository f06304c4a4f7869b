/*
 * Gson maps a user's JSON, including coach fields, onto this class, where @SerializedName renames
 * keys and id accepts either "id" or "userid". Every constructor parameter has a default, so
 * Kotlin generates a no-argument constructor and absent keys keep those defaults.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * 私教用户
 */

data class CoachUserBean(
    var key: String = "",
    @SerializedName(value = "id", alternate = ["userid"])
    var id: String = "",
    var name: String? = "",
    var truename: String? = "",
    var nickname: String? = "",
    var bargainer_sex: String = "",
    var bargainer_birthday: String = "",
    var bargainer_mobile: String = "",
    @SerializedName("bargainer_name")
    var coachName: String? = null,//真实姓名
    var email: String? = "",
    var sex: String? = "",
    @SerializedName("member_points")
    var memberPoints: String? = "",
    var avatar: String? = "",
    var signature: String? = null,
    var mobile: String? = "",
    @SerializedName("third_account")
    var thirdAccount: String? = "",
    @SerializedName("easemob")
    var easeMob: EaseMob? = null,
    var coacheasemob: EaseMob? = null,
    var jiguang: Jiguang? = Jiguang(),
    @SerializedName("is_bargainer")
    var isCoach: Int = 0,//是否为教练
    @SerializedName("bargainer_id")
    var coachId: Int? = 0,//教练 ID
    @SerializedName("bargainer_star")
    var evaStar: Int? = 0,
    @SerializedName("bargainer_job")
    var coachLabels: String? = null//所属标签
) {
    /**
     * Properties declared in the body are left out of the data class's equals, hashCode, toString
     * and copy.
     */
    @SerializedName("bargainer_expert")
    var expert: String? = null
    @SerializedName("personnel_status")
    var agencyState: String? = null//挂靠状态

    /**
     * Both easeMob and coacheasemob use this type, and JSON "username" fills userName.
     */
    data class EaseMob(@SerializedName("username") var userName: String = "", var password: String = "")
    /**
     * The jiguang property starts as an empty Jiguang rather than null, so alias is reachable even
     * when the key is missing.
     */
    data class Jiguang(
        var alias: String? = ""
    )
}
