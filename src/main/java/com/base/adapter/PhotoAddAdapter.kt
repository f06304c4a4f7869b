/*
 * Holds up to nine picked photo Uris. While fewer than nine are present, a trailing null item
 * stands for an "add photo" tile. addData and removeData keep that null in step with the list, and
 * convert draws a null item as the add image with the delete button hidden.
 */
package com.base.adapter

import android.net.Uri
import android.widget.ImageView
import com.base.R

class PhotoAddAdapter(private val imageHeight: Int) : BaseRecyclerAdapter<Uri>(R.layout.add_photo_item) {

    override fun convert(helper: MyBaseViewHolder?, item: Uri?) {
        helper?.getView<ImageView>(R.id.iv_photo)?.layoutParams?.apply {
            // Division binds first: with imageHeight 200 and a delete width of 40, the photo is
            // 180 tall.
            this.height = imageHeight - (helper.getView<ImageView>(R.id.iv_delete_photo)?.layoutParams?.width ?: 0) / 2
        }

        if (item == null || helper?.setImageUri(R.id.iv_photo, item) == null) {
            helper?.setImageResource(R.id.iv_photo, R.drawable.img_add_photo)
        }
        helper?.setGone(R.id.iv_delete_photo, item != null)
        helper?.addOnClickListener(R.id.iv_photo)
        helper?.addOnClickListener(R.id.iv_delete_photo)
    }

    fun addData(photos: List<Uri?>) {
        val list = ArrayList(photos)
        if (data.isEmpty()) {
            if (list.size < 9) {
                list.add(null)
            }
            super.addData(list)
        } else {
            // New photos go in before the last entry, where the add tile sits, then index 9 is
            // dropped once the list exceeds nine.
            addData(data.size - 1, list)
            if (data.size > 9) {
                remove(9)
            }
        }
    }

    fun removeData(position: Int) {
        remove(position)
        // A list of one to eight photos with no trailing null gets the add tile back; a list left
        // holding only the add tile is cleared.
        if (data.size in 1..8 && data[data.size - 1] != null) {
            super.addData(arrayListOf(null))
        } else if (data.size == 1 && data[0] == null) {
            clear()
        }
    }
}
