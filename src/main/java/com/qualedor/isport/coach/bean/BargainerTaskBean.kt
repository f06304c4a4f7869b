/*
 * Holds one task as a row in a multi-type list through the MultiItemEntity interface.
 */
package com.qualedor.isport.coach.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class BargainerTaskBean(
    val bargainer_id: String,
    val bigtask_id: String,
    val introduction: String,
    val time: String,
    val time_str: String,
    val title: String
): MultiItemEntity {
    /**
     * The constant 4 is the view type the adapter matches to pick this row's layout.
     */
    override fun getItemType(): Int {
        return 4
    }
}
