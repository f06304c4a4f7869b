/*
 * Holds one process-wide slot for a shared message dialog instance.
 */
package com.base.constant

import android.annotation.SuppressLint

import com.base.dialog.MsgDialog

object GlobalData {

    @SuppressLint("StaticFieldLeak")
    var unLoginDlg: MsgDialog? = null
}
