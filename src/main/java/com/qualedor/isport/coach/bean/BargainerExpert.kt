/*
 * Id and name pair used for each ApplyExpertBean bargainer_expert entry.
 */
package com.qualedor.isport.coach.bean

data class BargainerExpert(
    val id: String,
    val name: String)
