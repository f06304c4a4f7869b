/*
 * Holds one expert application: the bargainer_expert list nests BargainerExpert id and name pairs,
 * while expert_materials holds plain strings.
 */
package com.qualedor.isport.coach.bean

data class ApplyExpertBean(
    val bargainer_id: String,
    val member_id: String,
    val bargainer_name: String,
    val bargainer_sex: String,
    val bargainer_expert: List<BargainerExpert>,
    val bargainer_mobile: String,
    val expert_position: String,
    val expert_certificate: String,
    val expert_desc: String,
    val expert_materials: List<String>
)
