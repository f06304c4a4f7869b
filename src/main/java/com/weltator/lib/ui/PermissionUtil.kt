/*
 * Declares the callback for a permission request and a FragmentActivity extension that runs the
 * request through RxPermissions and reports the outcome to that callback.
 */
package com.weltator.lib.ui

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.tbruyelle.rxpermissions2.RxPermissions

interface PermissionListener {
    fun onGranted()
    fun onDenied(deniedPermissions: List<String>)
}

/**
 * Asks for [permissions]; onGranted once all are granted, otherwise onDenied with the ones missing.
 */
@SuppressLint("CheckResult")
fun FragmentActivity.checkPermission2(listener: PermissionListener, vararg permissions: String) {
    // The denied list is built by checking each asked permission again after the answer, so it
    // names the ones still not granted.
    RxPermissions(this).request(*permissions).subscribe { granted ->
        if (granted) listener.onGranted()
        else listener.onDenied(permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED })
    }
}
