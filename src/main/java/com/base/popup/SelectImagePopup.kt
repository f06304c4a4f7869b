/*
 * Shows a two-item popup that opens the camera or the local image picker through PhotoUtil, for
 * either an activity or a fragment host. Each constructor registers both click handlers first and
 * stores its host afterwards. The handlers read act and frag only when clicked, so the host is
 * already set by then.
 */
package com.base.popup

import com.base.R
import com.base.activity.BaseActivity
import com.base.fragment.BaseFragment
import com.base.util.PhotoUtil
import com.base.util.Weak

class SelectImagePopup : BaseItemPopup {
    var act: BaseActivity? by Weak()
    var frag: BaseFragment? by Weak()

    constructor(act: BaseActivity) : super(act) {
        setFirstItemClick(context.getString(R.string.take_photo)) {
            // act wins when it is set; otherwise frag must be non-null, or the !! throws.
            if (this.act != null) PhotoUtil.getInstance().openCameraImage(this.act!!)
            else PhotoUtil.getInstance().openCameraImage(this.frag!!)
        }

        setSecondItemClick(context.getString(R.string.select_photo)) {
            if (this.act != null) PhotoUtil.getInstance().openLocalImage(this.act!!)
            else PhotoUtil.getInstance().openLocalImage(this.frag!!)
        }
        this.act = act
    }

    /**
     * The fragment must already be attached, because its activity is needed as the popup's
     * context.
     */
    constructor(fragment: BaseFragment) : super(fragment.activity!!) {
        setFirstItemClick(context.getString(R.string.take_photo)) {
            if (this.act != null) PhotoUtil.getInstance().openCameraImage(this.act!!)
            else PhotoUtil.getInstance().openCameraImage(this.frag!!)
        }

        setSecondItemClick(context.getString(R.string.select_photo)) {
            if (this.act != null) PhotoUtil.getInstance().openLocalImage(this.act!!)
            else PhotoUtil.getInstance().openLocalImage(this.frag!!)
        }
        this.frag = fragment
    }
}
