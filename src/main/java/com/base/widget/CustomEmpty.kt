/*
 * A reusable empty-state panel that inflates custom_empty and holds an image, a message and a
 * rounded button. The XML attributes text, img and close_text are read once in the constructor,
 * and the setters can overwrite them at runtime.
 */
package com.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.R
import com.flyco.roundview.RoundTextView

class CustomEmpty : LinearLayout {
    lateinit var imgPic: ImageView
    lateinit var tvContent: TextView
    lateinit var btnContent: RoundTextView
    lateinit var mContext: Context

    /**
     * Both shorter constructors chain down to the three-argument one with defStyle 0, so each path
     * inflates and binds the views.
     */
    constructor(mContext: Context) : this(mContext, null)
    constructor(mContext: Context, attrs: AttributeSet?) : this(mContext, attrs, 0)

    @JvmOverloads
    constructor(mContext: Context, attrs: AttributeSet?, defStyle: Int) : super(mContext, attrs, defStyle) {
        this.mContext = mContext
        View.inflate(context, R.layout.custom_empty, this)
        imgPic = findViewById(R.id.imgPic)
        tvContent = findViewById(R.id.tvContent)
        btnContent = findViewById(R.id.btnContent)
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomEmpty)
        val title = a.getString(R.styleable.CustomEmpty_text)
        // A missing or blank attribute keeps whatever text the layout already defines.
        if (!title.isNullOrBlank()) {
            tvContent.text = title
        }
        // When the img attribute is absent this falls back to resource id 0.
        val img = a.getResourceId(R.styleable.CustomEmpty_img, 0)
        imgPic.setImageResource(img)

        val close = a.getString(R.styleable.CustomEmpty_close_text)
        if (!close.isNullOrBlank()) {
            btnContent.text = close
        }
        // The typed array is recycled only after all three attributes have been read.
        a.recycle()
    }

    /**
     * Callers reach the button through this property, for example to attach a click listener.
     */
    val closeBtn: RoundTextView
        get() = btnContent


    fun setTitle(text: String) {
        tvContent.text = text
    }

    fun setCloseText(text: String) {
        btnContent.text = text
    }

    fun setImg(id: Int) {
        imgPic.setImageResource(id)
    }
}
