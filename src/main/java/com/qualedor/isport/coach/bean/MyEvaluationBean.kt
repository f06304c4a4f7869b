/*
 * Pairs one BargainerInfo with a list of EvaluationInfo entries; neither has a default.
 */
package com.qualedor.isport.coach.bean

data class MyEvaluationBean(
    val bargainer_info: BargainerInfo,
    val list: List<EvaluationInfo>
)
