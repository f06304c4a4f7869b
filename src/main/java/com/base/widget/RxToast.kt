/*
 * Short and long toasts, shown with the application context from getAppContext.
 */
package com.base.widget

import android.support.annotation.StringRes
import android.widget.Toast
import com.base.util.getAppContext

object RxToast {
    fun normal(msg: String) {
        Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show()
    }

    fun normal(@StringRes res: Int, duration: Int, withIcon: Boolean) {
        Toast.makeText(getAppContext(), res, duration).show()
    }

    /**
     * Errors stay on screen longer than normal messages.
     */
    fun error(msg: String) {
        Toast.makeText(getAppContext(), msg, Toast.LENGTH_LONG).show()
    }
}
