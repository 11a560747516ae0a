/*
 * Builds the alert dialog about one event: setTitle stores the title, build reads it into an
 * AlertDialog.Builder along with the message and a single button, and create makes the Dialog from
 * that builder, so calls go setTitle, build, create.
 */
package net.pelvevik.androidcolocator.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.model.Event

/** The dialog about an event: its title, its subtitle and the credit of its photo. */
class EventDialogBuilder(private val event: Event) {

    private var title: String? = null
    private var builder: AlertDialog.Builder? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun build(context: Context, activity: FragmentActivity): EventDialogBuilder {
        // Null parts drop out: subtitle A with credit B gives "A\n© B", and with neither the
        // message is empty.
        val message = listOfNotNull(event.subtitle, event.photoCredit?.let { "\u00A9 $it" }).joinToString("\n")
        builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(TextManager.getInstance(context).getString(105), null)
        return this
    }

    fun create(activity: Activity?): Dialog = builder!!.create()
}
