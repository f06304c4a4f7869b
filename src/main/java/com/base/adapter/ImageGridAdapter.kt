/*
 * Grid adapter that shows each string item as an image. setImageHeight computes one shared height
 * from the grid width, and convert applies it to every image view before loading.
 */
package com.base.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.base.R
import com.blankj.utilcode.util.SizeUtils
import com.victor.loading.rotate.RotateLoading

class ImageGridAdapter : BaseRecyclerAdapter<String>(R.layout.image_grid_item) {

    private var imgHeight: Int = 0

    override fun convert(holder: MyBaseViewHolder?, item: String?) {
        val imgView = holder?.getView<ImageView>(R.id.iv_image)
        val loadingView = holder?.getView<RotateLoading>(R.id.iv_loading)
        if (imgView != null) {
            val params: ViewGroup.LayoutParams? = imgView.layoutParams
            params?.height = imgHeight
        }
        imgView?.scaleType = ImageView.ScaleType.CENTER_CROP

        // 显示图片
        item?.apply {
            if (holder != null) {
                holder.showGlideImage(R.id.iv_image, this, false, 0, 0)
            }
        }
    }

    /**
     * Until this runs, imgHeight is 0, and convert applies that value. Example: width 1080, 12 px
     * spacing, 3 columns and scale 1 give (1080 - 36) / 3 = 348 px.
     */
    fun setImageHeight(recyclerViewWidth: Int, imgSpace: Int, columnCount: Int, scale: Float) {
        // 减去图片间距
        imgHeight = ((recyclerViewWidth - SizeUtils.dp2px(imgSpace.toFloat()) * columnCount) / columnCount / scale).toInt()
    }


}
