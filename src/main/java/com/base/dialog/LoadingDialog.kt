/*
 * Centered loading dialog with a fixed layout; show falls back to the top activity's fragment
 * manager and adds the dialog once under the tag loadDialog.
 */
package com.base.dialog

import android.app.FragmentManager
import android.view.Gravity

import com.base.R
import com.base.util.getTopAct

class LoadingDialog : BaseDialogFragment() {

    override fun getLayoutRes() = R.layout.load_dialog_layout

    fun show(manager: FragmentManager? = null) {
        val fragmentManager = manager ?: getTopAct().fragmentManager
        fragmentManager.executePendingTransactions()
        if (!isAdded) show(fragmentManager, "loadDialog")
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

}
