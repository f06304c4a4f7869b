/*
 * Holds one optional salary item string, which is null by default.
 */
package com.qualedor.isport.coach.bean

data class SalaryInfo(

    var salaryItem: String? = null
)
