/*
 * Builds a menu row from XML: it inflates a layout into itself, then reads the MenuOptionItem
 * styleable set to fill in the title, an optional pixel text size, a left icon, icon padding and,
 * when given, side padding with a clickable background. All styling is applied once in init, and
 * nothing here changes it later.
 */
package com.qualedor.isport.coach.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualedor.isport.coach.R

class MenuOptionItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    lateinit private var tvMenuText:TextView



    init {
        val view= View.inflate(context, R.layout.mine_menu_item,this)
         tvMenuText=view.findViewById(R.id.tv_menu_title)
        val a = context.obtainStyledAttributes(attrs, R.styleable.MenuOptionItem)
        // Retrieve then set the default attributes

        val textStr=a.getString(R.styleable.MenuOptionItem_menu_title)
        tvMenuText.setText(textStr)
        val txtsize=a.getDimensionPixelSize(R.styleable.MenuOptionItem_menu_title_size,0)
        // A size of 0 means the attribute was absent, so the inflated layout keeps its own text
        // size; the value is already in pixels, hence COMPLEX_UNIT_PX.
        if (txtsize>0) {

            tvMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtsize.toFloat());
        }
        val iconRes=a.getResourceId(R.styleable.MenuOptionItem_menu_icon,0)
        // Resource id 0 means no icon was given, so the text keeps no compound drawable.
        if (iconRes!=0){
            tvMenuText.setCompoundDrawablesWithIntrinsicBounds(iconRes,0,0,0)
        }
        if(a.hasValue(R.styleable.MenuOptionItem_menu_padding)){
            tvMenuText.setCompoundDrawablePadding(a.getDimensionPixelSize(R.styleable.MenuOptionItem_menu_padding,0));
        }
        // Only left and right take the padding; top and bottom are set to 0, and the click
        // background is applied only in this case.
        if(a.hasValue(R.styleable.MenuOptionItem_root_padding)){
           val  padding=a.getDimensionPixelSize(R.styleable.MenuOptionItem_root_padding,0);
            var layout=view.findViewById<View>(R.id.root_view) as RelativeLayout
            layout.setPadding(padding,0,padding,0);
            layout.setBackgroundResource(R.drawable.click_item_bg)
        }

        // Don't forget this
        a.recycle()
    }


}
