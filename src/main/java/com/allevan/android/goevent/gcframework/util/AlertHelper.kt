package com.allevan.android.goevent.gcframework.util

import android.app.AlertDialog
import android.content.Context
import com.allevan.android.goevent.goframework.manager.TextManager

/**
 * Tells the user something in a dialog; an error ([type] starting with "ERROR") shows the alert
 * icon.
 */
object AlertHelper {

    @JvmStatic
    fun show(context: Context, message: String?, type: String) {
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(TextManager.getInstance(context).getString(120), null)
        if (type.startsWith("ERROR")) {
            builder.setIcon(android.R.drawable.ic_dialog_alert)
        }
        builder.show()
    }
}
