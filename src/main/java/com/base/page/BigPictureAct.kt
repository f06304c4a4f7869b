/*
 * Shows a swipeable gallery of images taken from the "list" string-array extra and opens it at the
 * index in the "pos" extra, which defaults to 0. The adapter turns each model into a string and
 * shows it in the page's ImageView through showImage.
 */
package com.base.page

import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.base.R
import com.base.activity.BaseActivity
import com.base.util.setTranslucentStatus

import kotlin.collections.emptyList

/**
 * Function: 图片放大页
 */
class BigPictureAct : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.big_picture_page

    override fun initialize() {
        setTranslucentStatus()

        findViewById<BGABanner>(R.id.banner_image)
                .setAdapter(object : BGABanner.Adapter<View, Any> {
                    override fun fillBannerItem(banner: BGABanner?, view: View?, model: Any?, position: Int) {
                        showImage(view as ImageView, model.toString())
                    }
                })
        val images = intent.getStringArrayListExtra("list")
        // emptyList() is passed as the second data list, so the banner receives only the image
        // list.
        findViewById<BGABanner>(R.id.banner_image).setData(images, emptyList())
        findViewById<BGABanner>(R.id.banner_image).viewPager.currentItem = intent.getIntExtra("pos", 0)
    }

}
