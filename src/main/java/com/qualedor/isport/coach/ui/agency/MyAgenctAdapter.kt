/*
 * Binds each Agency row in the agency list, showing one thumbnail picked from imageUrl and the
 * agency name.
 */
package com.qualedor.isport.coach.ui.agency

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.util.GsonUtil
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Agency

class MyAgenctAdapter : BaseRecyclerAdapter<Agency>(R.layout.my_agency_item) {

    override fun convert(helper: MyBaseViewHolder?, item: Agency?) {
        item?.apply {
            // imageUrl is either a JSON array of urls (first one is shown) or a single url string
            val url = imageUrl?.run {
                if (isJsonArray) {
                    GsonUtil.getInstance().parseList(
                        imageUrl?.asJsonArray.toString(),
                        String::class.java
                    ).getOrNull(0)
                } else {
                    // asString throws when the value cannot be read as one string. The catch turns
                    // that into null, so showGlideImage receives a null url.
                    try {
                        imageUrl?.asString
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            helper?.showGlideImage(R.id.iv_agency_img, url, true, R.color.empty_image_bg, R.color.empty_image_bg)
            helper?.setText(R.id.tv_agency_name, agencyName)
        }
    }


}
