// Replacement for update-app-kotlin's DSL (not served here): only the members this app calls.
package com.vector.update_app_kotlin

import android.app.Activity
import com.vector.update_app.HttpManager
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback

/** Builds an UpdateAppManager for this activity, configured by [block]. */
fun Activity.updateApp(updateUrl: String, httpManager: HttpManager, block: UpdateAppManager.Builder.() -> Unit = {}): UpdateAppManager =
        UpdateAppManager.Builder().setActivity(this).setUpdateUrl(updateUrl).setHttpManager(httpManager).apply(block).build()

/** An UpdateCallback whose steps are set as lambdas. */
open class Callback : UpdateCallback() {
    private var parse: ((String) -> UpdateAppBean)? = null
    private var hasNew: ((UpdateAppBean, UpdateAppManager) -> Unit)? = null
    private var noNew: ((String) -> Unit)? = null
    private var before: (() -> Unit)? = null
    private var after: (() -> Unit)? = null

    fun parseJson(block: (String) -> UpdateAppBean) { parse = block }
    fun hasNewApp(block: (UpdateAppBean, UpdateAppManager) -> Unit) { hasNew = block }
    fun noNewApp(block: (String) -> Unit) { noNew = block }
    fun onBefore(block: () -> Unit) { before = block }
    fun onAfter(block: () -> Unit) { after = block }

    // With no parseJson lambda set, this falls back to this stub's UpdateCallback, which reports
    // no update for any json, whereas update-app's default parses the update fields from the json.
    override fun parseJson(json: String): UpdateAppBean = parse?.invoke(json) ?: super.parseJson(json)
    override fun hasNewApp(updateApp: UpdateAppBean, updateAppManager: UpdateAppManager) {
        hasNew?.invoke(updateApp, updateAppManager) ?: super.hasNewApp(updateApp, updateAppManager)
    }
    override fun noNewApp(error: String) { noNew?.invoke(error) }
    override fun onBefore() { before?.invoke() }
    override fun onAfter() { after?.invoke() }
}
