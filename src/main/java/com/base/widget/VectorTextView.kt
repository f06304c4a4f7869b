/*
 * Text view that sets its four compound drawables from custom xml attributes with intrinsic
 * bounds. On Lollipop and later it reads the drawables straight from the typed array. On older
 * versions it resolves each resource id through AppCompatResources, which can load vector
 * drawables there. The one-argument constructor skips attributes entirely.
 */
package com.base.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import com.base.R

class VectorTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    /**
     * Both xml constructors read the attributes once, after super has finished its own setup.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(context,attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context,attrs)
    }

    private fun initAttrs(context: Context,attrs: AttributeSet?) {
        if(attrs!=null){
            var typeArray = context.obtainStyledAttributes(attrs, R.styleable.VectorTextView)
            var left:Drawable? = null
            var right:Drawable? = null
            var bottom:Drawable? = null
            var top:Drawable? = null
            // Lollipop and later take the typed array's drawable loading path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                left = typeArray.getDrawable(R.styleable.VectorTextView_drawableLeftCompat)
                right = typeArray.getDrawable(R.styleable.VectorTextView_drawableRightCompat)
                bottom = typeArray.getDrawable(R.styleable.VectorTextView_drawableBottomCompat)
                top = typeArray.getDrawable(R.styleable.VectorTextView_drawableTopCompat)
            } else {
                //low version: load vector drawables through AppCompatResources
                var resStartId  = typeArray.getResourceId(R.styleable.VectorTextView_drawableLeftCompat, -1)
                // A default of -1 marks a missing attribute, which leaves that side's drawable
                // null.
                var resEndId  = typeArray.getResourceId(R.styleable.VectorTextView_drawableRightCompat, -1)
                var resBottomId  = typeArray.getResourceId(R.styleable.VectorTextView_drawableBottomCompat, -1)
                var resTopId  = typeArray.getResourceId(R.styleable.VectorTextView_drawableTopCompat, -1)

                // AppCompatResources resolves each id on versions below Lollipop.
                left = if (resStartId != -1) AppCompatResources.getDrawable(context, resStartId) else null
                right  = if (resEndId != -1) AppCompatResources.getDrawable(context, resEndId) else null
                bottom  = if (resBottomId != -1) AppCompatResources.getDrawable(context, resBottomId) else null
                top  = if (resTopId != -1) AppCompatResources.getDrawable(context, resTopId) else null
            }
             // The argument order is left, top, right, bottom. A null side has no drawable, and
             // each drawable is sized to its intrinsic width and height.
             setCompoundDrawablesWithIntrinsicBounds(
                    left,top,right,
                    bottom)
           // Recycled only after all four drawables are resolved.
           typeArray.recycle()
        }

    }

}
