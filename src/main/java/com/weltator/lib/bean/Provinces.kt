/*
 * Tree node for a region picker, filled by Gson; children hold sub-regions and the picker shows
 * name.
 */
package com.weltator.lib.bean

import com.bigkoo.pickerview.model.IPickerViewData
import com.google.gson.annotations.SerializedName

class Provinces constructor(var id: String = "", var name: String = "", @SerializedName("name_traditional") var totalName: String = "", var children: ArrayList<Provinces> = ArrayList<Provinces>()) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
