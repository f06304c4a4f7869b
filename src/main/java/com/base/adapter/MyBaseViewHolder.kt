/*
 * Extends BaseViewHolder with helpers that act on child views looked up by id: loading images,
 * sizing, colouring, click listeners, setting up a nested RecyclerView, and padding. Each Glide
 * helper builds one request, applies a transform, placeholder and error drawable, and RESOURCE
 * disk caching, then calls into() last. The builder calls' results are discarded, which is why
 * CheckResult is suppressed. The id-based image overloads only find the ImageView and pass
 * everything to the ImageView overload.
 */
package com.base.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.base.R
import com.base.util.GlideApp
import com.base.util.Methods
import com.base.util.getAppContext
import com.base.widget.GlideRoundTransform
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import org.jetbrains.anko.textColor

/**
 * view is kept as a property so the id-less setViewClick can put a listener on the whole item.
 */
class MyBaseViewHolder(val view: View) : BaseViewHolder(view) {

    /**
     * Layout types for setAdapter's mType; any other value leaves the RecyclerView's current
     * layout manager unchanged.
     */
    companion object {
        const val LLM = 0
        const val LLM_HOR = 1
        const val GRID_M = 2
    }

    @SuppressLint("CheckResult")
    fun showFaceImage(@IdRes viewId: Int, image: Any?, faceType: Int) {
        val view = this.getView<ImageView>(viewId)
        val request = GlideApp.with(view)
                .load(image)
        // Type 1 rounds corners by 3dp converted to pixels, type 2 crops to a circle, and any
        // other value loads with no transform.
        when (faceType) {
            // 圆角图片
            1 -> request.transform(RoundedCorners(SizeUtils.dp2px(3f)))
            // 圆形图片
            2 -> request.transform(CircleCrop())
        }
        request.placeholder(R.drawable.icon_default_avatar)
        request.error(R.drawable.icon_default_avatar)
        request.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        request.into(view)
    }

    /**
     * A placeHolder or errorImg of 0 means the defaults chosen in showImage are used.
     */
    @SuppressLint("ResourceType")
    fun showGlideImage(@IdRes viewId: Int, image: Any?, circle: Boolean = false, @DrawableRes placeHolder: Int = 0, @DrawableRes errorImg: Int = 0, radius: Int = 0) {
        val view = this.getView<ImageView>(viewId)
        showImage(view, image, circle, placeHolder, errorImg, radius)
    }

    fun showImage(@IdRes viewId: Int, image: Any?, circle: Boolean = false, @DrawableRes placeHolder: Int = 0, @DrawableRes errorImg: Int = 0, radius: Int = 0) {
        val view = this.getView<ImageView>(viewId)
        showImage(view, image, circle, placeHolder, errorImg, radius)
    }

    @SuppressLint("CheckResult")
    fun showImage(imageView: ImageView, image: Any?, circle: Boolean = false, @DrawableRes placeHolder: Int = 0, @DrawableRes errorImg: Int = 0, radius: Int = 0) {
        val request = GlideApp.with(imageView)
                .load(image)
        if (circle) {
            if (radius == 0) request.transform(CircleCrop()) else request.transform(GlideRoundTransform(getAppContext(), radius))
        } else {
            if (errorImg == 0) {
                request.error(R.drawable.picture_failed)
                request.centerInside()
            } else {
                request.error(errorImg)
                request.centerInside()
            }
        }
        // A placeHolder of 0 shows a flat empty_image_bg colour instead of a drawable.
        if (placeHolder == 0) request.placeholder(ColorDrawable(ContextCompat.getColor(getAppContext(), R.color.empty_image_bg))) else request.placeholder(placeHolder)
        request.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        request.dontAnimate()
        request.into(imageView)
    }

    //使用ImageView的setImageURI
    fun setImageUri(@IdRes viewId: Int, uri: Uri?): BaseViewHolder {
        val view = this.getView<ImageView>(viewId)
        view.setImageURI(uri)
        // Returns this so calls can be chained.
        return this
    }

    fun setViewLayout(@IdRes viewId: Int, width: Int, height: Int) {
        val view = this.getView<View>(viewId)
        Methods.setViewLayoutParams(view, width, height)
    }

    /**
     * Both arguments are colour values, not resource ids; they are assigned directly.
     */
    fun setRoundColor(@IdRes viewId: Int, colorText: Int, colorBack: Int) {
        val view = this.getView<RoundTextView>(viewId)
        view.textColor = colorText
        view.delegate.backgroundColor = colorBack
    }

    /**
     * Replaces any listener already on the child view.
     */
    fun setViewClick(@IdRes viewId: Int, onClick: () -> Unit) {
        val view = this.getView<View>(viewId)
        view.setOnClickListener { onClick() }
    }

    fun setViewClick(onClick: () -> Unit) {
        this.view.setOnClickListener { onClick() }
    }

    /**
     * spanCount is read only for GRID_M, and GridLayoutManager rejects values below 1, so grid
     * callers must pass a positive count.
     */
    fun <T> setAdapter(@IdRes viewId: Int, mContext: Context, mType: Int, mAdapter: BaseRecyclerAdapter<T>, spanCount: Int = 0) {
        val view = this.getView<RecyclerView>(viewId)
        when (mType) {
            LLM -> {
                view.layoutManager = LinearLayoutManager(mContext)
            }
            LLM_HOR -> {
                val manager = LinearLayoutManager(mContext)
                manager.orientation = LinearLayoutManager.HORIZONTAL
                view.layoutManager = manager
            }
            GRID_M -> {
                view.layoutManager = GridLayoutManager(mContext, spanCount)
            }
        }
        view.isNestedScrollingEnabled = true
        view.adapter = mAdapter
    }

    fun setVisible(@IdRes viewId: Int, visible: Int): BaseViewHolder {
        val view = this.getView<View>(viewId)
        view.visibility = visible
        return this
    }

    /**
     * A spanCount of -1 puts span on both sides. Otherwise only the right side gets span, except
     * for the last column: with spanCount 3, positions 0 and 1 get span, position 2 gets none
     * because (2+1)%3 is 0, and position 3 starts a new row. A spanCount of 0 would throw in the
     * modulo.
     */
    fun setPadding(spanCount: Int, view: View, span: Int, position: Int) {
        if (spanCount == -1) {
            view.setPadding(span, 0, span, 0)
        } else {
            if ((position + 1) % spanCount != 0) {
                view.setPadding(0, 0, span, 0)
            } else {
                view.setPadding(0, 0, 0, 0)
            }
        }
    }
}
