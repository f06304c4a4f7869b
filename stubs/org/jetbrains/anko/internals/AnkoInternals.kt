// Replacement for Anko's AnkoInternals (not served here): only the members this app calls.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.bundleOf

object AnkoInternals {
    /** Starts [activity] with [params] as extras (a new task when [ctx] is not an Activity). */
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity).putExtras(bundleOf(*params))
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }
}
