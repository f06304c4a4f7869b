/*
 * Holds one agency record decoded from JSON by Gson. Each SerializedName maps a snake_case or
 * run-together key onto a camelCase property, and fields without an annotation use their own name
 * as the key.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys missing
 * from the JSON keep these defaults. imageUrl stays a raw JsonElement, so a string or an array
 * both parse. "mainproject" (text) and "main_project" (Subject list) are separate keys.
 */
data class Agency(
    @SerializedName(value = "agency_id")
    var agencyId: String? = "",
    @SerializedName(value = "agency_name")
    var agencyName: String? = "",
    var address: String? = "",
    @SerializedName(value = "area_code")
    var areaCode: String? = "",
    @SerializedName(value = "bargainer_count")
    var coachCount: String? = "",
    var contact: String? = "",
    @SerializedName(value = "imageurl")
    var imageUrl: JsonElement? = null,
    var introduction: String? = "",
    @SerializedName(value = "is_collection")
    var isCollection: Int? = 0,
    @SerializedName(value = "mainproject")
    var mainProject: String? = "",
    @SerializedName(value = "main_project")
    var subjects: List<Subject>? = null,
    @SerializedName(value = "onlinenum")
    var onlineNum: String? = "",
    @SerializedName(value = "position_lat")
    var positionLat: String? = "",
    @SerializedName(value = "position_lon")
    var positionLon: String? = "",
    var telephone: String? = "",
    var time: String? = "",
    @SerializedName(value = "classroom_list")
    var classRooms: List<ClassRoom>? = null,
    @SerializedName(value = "bargainer_id")
    var coachId: Int? = 0,
    var bargainer_name: String = ""
)
