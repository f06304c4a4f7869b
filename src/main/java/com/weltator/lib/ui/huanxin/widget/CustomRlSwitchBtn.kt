package com.weltator.lib.ui.huanxin.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltator.lib.R

class CustomRlSwitchBtn : RelativeLayout {

    internal var id: Int = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.custom_toggle_btn, this, true)
        //获取自定义属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.relativeAttrs)
        //自定义属性的长度
        val attributeCount = a.indexCount

        //进行初始化
        for (x in 0 until attributeCount) {
            val index = a.getIndex(x)
            if (index == R.styleable.relativeAttrs_leftText) {
                val tvLabel = this.findViewById<TextView>(R.id.tvLeft)
                tvLabel.text = a.getString(R.styleable.relativeAttrs_leftText)!!.toString()
            } else if (index == R.styleable.relativeAttrs_leftImage) {
                id = a.getResourceId(R.styleable.relativeAttrs_leftImage, 0)
                if (id == 0) {
                    val imgLabel = this.findViewById<ImageView>(R.id.ivLeft)
                    imgLabel.visibility = View.GONE
                } else {
                    val imgLabel = this.findViewById<ImageView>(R.id.ivLeft)
                    imgLabel.visibility = View.VISIBLE
                    imgLabel.setImageResource(id)
                }
            } else if (index == R.styleable.relativeAttrs_dividerFlag) {
                val showDivider = a.getBoolean(R.styleable.relativeAttrs_dividerFlag, true)
                if (!showDivider) {
                    val tvDivider = this.findViewById<TextView>(R.id.tvDivider)
                    tvDivider.visibility = View.GONE
                }
            }
        }
        a.recycle()


        val imgSwitch = findViewById<CheckBox>(R.id.imgSwitch)
        imgSwitch.setOnClickListener {
            switchCheckedChangeItr?.let { listener ->
                listener.change(imgSwitch.isChecked())
            }

        }

    }

    fun setState(flag: Boolean) {
        val imgSwitch = findViewById<CheckBox>(R.id.imgSwitch)
        imgSwitch.isChecked = flag
    }


    fun getNowState(): Boolean {
        val imgSwitch = findViewById<CheckBox>(R.id.imgSwitch)
        return imgSwitch.isChecked
    }

    var switchCheckedChangeItr: SwitchCheckedChangeItr? = null

    interface SwitchCheckedChangeItr {
        fun change(flag: Boolean)
    }
}
