/*
 * Base for list adapters built on BaseQuickAdapter without a single row layout, so subclasses
 * decide how rows are built. It carries out the RecyclerDataItr list operations by handing them to
 * the library's data methods, and adds small context helpers for strings and colors. showImage
 * builds one Glide request per call. It first picks a transform or an error image, then sets a
 * placeholder and the disk cache policy, and only then starts the load into the view.
 */
package com.base.adapter

import android.graphics.drawable.ColorDrawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.base.R
import com.base.util.GlideApp
import com.base.util.getAppContext
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BaseMultiRecyclerAdapter<T>(data: List<T>? = null) : BaseQuickAdapter<T, MyBaseViewHolder>(data), RecyclerDataItr<T> {
    override fun setDataList(list: Collection<T>) {
        replaceData(list)
    }

    override fun addDataList(list: Collection<T>) {
        addData(list)
    }

    /**
     * Empties the backing list in place and then refreshes every row, because clearing mData alone
     * would leave the RecyclerView showing the old rows.
     */
    override fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    fun getString(@StringRes res: Int): String {
        return mContext.getString(res)
    }

    fun getString(@StringRes res: Int, vararg objects: Any): String {
        return mContext.getString(res, *objects)
    }

    fun getColor(@ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(mContext, colorRes)
    }

    /**
     * @param circle 是否显示圆形图片
     * */
    fun showImage(imageView: ImageView,
                  image: Any,
                  circle: Boolean = false,
                  @DrawableRes placeHolder: Int = 0,
                  @DrawableRes errorImg: Int = 0) {
        val request = GlideApp.with(imageView).load(image)
        // Only one branch applies. A circular crop sets no error image here, and a nonzero
        // errorImg replaces the default failure picture.
        if (circle) {
            request.transform(CircleCrop())
        } else if(errorImg != 0){
            request.error(errorImg)
            request.centerInside()
        }else{
            // 不是圆形就不裁剪了，显示原图==>默认图要设置centerInside
            request.error(R.drawable.picture_failed)
            request.centerInside()
        }

        // Zero means no placeholder was given, so a flat color from the app context fills the view
        // while loading.
        if (placeHolder != 0) {
            request.placeholder(placeHolder)
        } else {
            // 使用默认的占位符
            request.placeholder(ColorDrawable(ContextCompat.getColor(getAppContext(),
                    R.color.empty_image_bg)))
        }
        // RESOURCE caches the decoded, transformed result rather than the source data.
        request.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        request.into(imageView)
    }
}
