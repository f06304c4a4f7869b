/*
 * Checks a remote endpoint for a newer app version and shows the update dialog when one applies.
 * The companion's init stores the endpoint URL once, and updateDiy sends the installed version
 * code and app type as GET parameters. It parses the reply's "datas" object into an UpdateAppBean,
 * and the library then runs either the no-update or the has-update callback. A preference store
 * named "update" remembers the day an automatic prompt was last shown.
 */
package com.base.util

import android.os.Environment
import android.util.Log
import android.widget.Toast
import com.base.dialog.LoadingDialog
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app_kotlin.Callback
import com.vector.update_app_kotlin.updateApp
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

class UpdateUtil {

    /**
     * Holds the "date" key: the last day an automatic optional prompt appeared.
     */
    val spUtil = SPUtils.getInstance("update")

    private var loadDialog: LoadingDialog? = null

    /**
     * userClick marks a manual check, which ignores the daily limit, toasts when nothing is new
     * and hides the loading dialog afterwards.
     */
    fun updateDiy(userClick: Boolean = false, app_type: String = "1") {
        // Without a URL set by init, no check is made.
        if (updateUrl.isEmpty()) {
            return
        }
        val curDate = TimeUtils.date2String(TimeUtils.getNowDate(), SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
        val absolutePath = Environment.getExternalStorageDirectory().absolutePath

        val params = HashMap<String, String>()
        params.put("version_code", AppUtils.getAppVersionCode().toString())
        params.put("app_type", app_type)

        var manager = getTopAct().updateApp(updateUrl, UpdateHttpUtil()) {
            setPost(false)
            setParams(params)
            setTargetPath(absolutePath)
        }

        try {
            val callback = Callback().apply {
                parseJson {
                    val obj = JSONObject(it).optJSONObject("datas")
                    Log.i("应用更新", obj.toString())
                    Log.i("应用更新参数", params.toString())
                    // A must value of 1 forces the prompt regardless of version code or date and
                    // makes it a constraint.
                    val must = obj.optInt("must") == 1
                    // Optional updates are offered automatically at most once per day
                    val needUpdate = must || (obj.optInt("code") > AppUtils.getAppVersionCode() && (userClick || spUtil.getString("date") != curDate))
                    // Example: must 0, code 12, installed 10, not userClick, stored date equal to
                    // today gives "No".
                    return@parseJson UpdateAppBean().setUpdate(if (needUpdate) "Yes" else "No")
                            .setNewVersion(obj.optString("version"))
                            .setApkFileUrl(obj.optString("url"))
                            .setUpdateLog(obj.optString("desc"))
                            .setConstraint(must)
                }
                noNewApp {
                    if (userClick) {
                        Toast.makeText(getTopAct(), "没有新版本", Toast.LENGTH_SHORT).apply {
                            show()
                        }
                    }
                }
                onAfter {
                    if (userClick) {
                        hideLoading()
                    }
                }
                hasNewApp { _, updateAppManager ->
                    updateAppManager.showDialogFragment()
                    if (!userClick) {
                        // Only automatic checks record the date, so a manual check never uses up
                        // the day's prompt.
                        spUtil.put("date", curDate)
                    }
                }
            }
            manager.checkNewApp(callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showLoading() {
        if (loadDialog == null) {
            loadDialog = LoadingDialog()
        }
        loadDialog?.show()
    }

    private fun hideLoading() {
        loadDialog?.dismiss()
    }


    companion object {
        private var updateUtil: UpdateUtil? = null

        private var updateUrl = ""

        /**
         * Only the first URL is kept; later calls return the same instance and ignore their
         * argument.
         */
        fun init(url: String): UpdateUtil {
            if (updateUtil == null) {
                updateUtil = UpdateUtil()
                updateUrl = url
            }

            return updateUtil!!
        }
    }
}
