package com.weltator.lib.ui.huanxin.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.util.Methods
import com.blankj.utilcode.util.SizeUtils
import com.weltator.lib.R

class CustomCenterMenuLabel1 : RelativeLayout {
    internal var id: Int = 0


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.custom_center_menu_label1, this, true)
        //获取自定义属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.relativeAttrs)
        //自定义属性的长度
        val attributeCount = a.indexCount

        val tvRight = this.findViewById<TextView>(R.id.tvRight)
        tvRight.visibility = View.GONE

        //进行初始化
        for (i in 0 until attributeCount) {
            val index = a.getIndex(i)
            if (index == R.styleable.relativeAttrs_leftText) {
                val tvleft = this.findViewById<TextView>(R.id.tvLeft)
                tvleft.text = a.getString(R.styleable.relativeAttrs_leftText)!!.toString()
            } else if (index == R.styleable.relativeAttrs_leftImage) {
                id = a.getResourceId(R.styleable.relativeAttrs_leftImage, 0)
                if (id == 0) {
                    val imgLeft = this.findViewById<ImageView>(R.id.ivLeft)
                    imgLeft.visibility = View.GONE
                } else {
                    val imgLeft = this.findViewById<ImageView>(R.id.ivLeft)
                    imgLeft.visibility = View.VISIBLE
                    imgLeft.setImageResource(id)
                }
            } else if (index == R.styleable.relativeAttrs_rightText) {
                tvRight.visibility = View.VISIBLE
                val text = a.getString(R.styleable.relativeAttrs_rightText)
                if (text != null) {
                    tvRight.text = text.toString()
                } else {
                    tvRight.text = ""
                }
            } else if (index == R.styleable.relativeAttrs_rightImage) {
                val imgRight = this.findViewById<ImageView>(R.id.ivRight)
                val resImg = a.getInteger(R.styleable.relativeAttrs_rightImage, -1)
                if (resImg == 0) {
                    imgRight.visibility = View.GONE
                } else {
                    id = a.getResourceId(R.styleable.relativeAttrs_rightImage, -1)
                    if (id != -1) {
                        imgRight.visibility = View.VISIBLE
                        imgRight.setImageResource(id)
                    } else {
                        imgRight.visibility = View.VISIBLE
                    }

                }
            } else if (index == R.styleable.relativeAttrs_dividerFlag) {
                val showDivider = a.getBoolean(R.styleable.relativeAttrs_dividerFlag, true)
                if (!showDivider) {
                    val tvDivider = this.findViewById<TextView>(R.id.tvDivider)
                    tvDivider.visibility = View.GONE
                }
            } else if (index == R.styleable.relativeAttrs_isFace) {
                val isFace = a.getBoolean(R.styleable.relativeAttrs_isFace, false)
                if (isFace) {
                    setRightToFaceIcon()
                }
            }
        }
        a.recycle()

    }


    /**
     * 右侧设置为头像
     */
    private fun setRightToFaceIcon() {
        val ivRight = this.findViewById<ImageView>(R.id.ivRight)
        ivRight.visibility = View.VISIBLE
        val tvRight = this.findViewById<TextView>(R.id.tvRight)
        tvRight.visibility = View.GONE
        val len = SizeUtils.dp2px(60f)

        this.findViewById<ImageView>(R.id.ivRight).setImageResource(R.drawable.user_default)
        Methods.setViewLayoutParams(findViewById<ImageView>(R.id.ivRight), len, len)

    }

    fun setText(text: String) {

        val tvRight = this.findViewById<TextView>(R.id.tvRight)
        tvRight.visibility = View.VISIBLE
        tvRight.text = text

    }

    /**
     * 获取到当前选中的文字信息
     */
    fun getText(): String {

        //获取到当前选中的文字通过id
        val tvRight = this.findViewById<TextView>(R.id.tvRight)

        return tvRight.text.toString()
    }

}
