package net.pelvevik.androidcolocator.shareaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import androidx.appcompat.app.AlertDialog

/**
 * A share the user finishes by picking an app in a chooser titled [label]: the picked app gets
 * [intent] (ACTION_SEND), except the target packages, which the handler serves instead (the
 * Facebook app takes a link through its share dialog, not a text). [name] names the share.
 */
class ShareAction(private val context: Context, private val intent: Intent, val name: String, private val label: String?) {

    /** An app whose pick goes to the handler instead of getting the intent. */
    class TargetPackage(val packageName: String)

    /** Shares to a target package in that app's own way. */
    fun interface Handler {
        fun share()
    }

    /**
     * Only one handler is kept; a later setHandler replaces the earlier one.
     */
    private var handler: Handler? = null
    /**
     * Packages are matched by name only, so adding the same one twice changes nothing.
     */
    private val targetPackages = ArrayList<TargetPackage>()

    fun setHandler(handler: Handler) {
        this.handler = handler
    }

    fun addTargetPackage(targetPackage: TargetPackage) {
        targetPackages.add(targetPackage)
    }

    /** Offers the apps that take the intent; the one picked shares. */
    fun show(activity: Activity) {
        // Flags 0 lists every matching activity. With no match, the dialog shows only its title.
        val apps = context.packageManager.queryIntentActivities(intent, 0)
        // Labels keep the order of apps, so the dialog's which index picks the matching entry.
        val names = apps.map { it.loadLabel(context.packageManager) }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(label)
            .setItems(names) { _, which -> share(activity, apps[which]) }
            .show()
    }

    private fun share(activity: Activity, app: ResolveInfo) {
        val handler = handler
        // A target package with no handler set gets the plain intent like any other app.
        if (handler != null && targetPackages.any { it.packageName == app.activityInfo.packageName }) {
            handler.share()
        } else {
            // A copy of the intent is aimed at the picked activity, so the original intent stays
            // reusable for later shows.
            activity.startActivity(Intent(intent).setClassName(app.activityInfo.packageName, app.activityInfo.name))
        }
    }
}
