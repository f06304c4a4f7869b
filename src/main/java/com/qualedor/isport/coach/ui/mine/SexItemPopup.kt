/*
 * Shows a two-item popup and passes 1 for male or 2 for female to the callback.
 */
package com.qualedor.isport.coach.ui.mine

import com.base.fragment.BaseFragment
import com.base.popup.BaseItemPopup
import com.qualedor.isport.coach.R

/**
 * The !! throws if the fragment has no activity when the popup is built.
 */
class SexItemPopup(fragment: BaseFragment,unit:(Int)->Unit) : BaseItemPopup(fragment.activity!!) {

    init {
        setFirstItemClick(context.getString(R.string.male)){
            unit.invoke(1)
        }
        setSecondItemClick(context.getString(R.string.female)){
            unit.invoke(2)
        }
    }
}
