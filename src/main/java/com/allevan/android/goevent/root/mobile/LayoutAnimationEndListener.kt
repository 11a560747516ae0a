/*
 * Runs once when the favorites list's fade-in layout animation ends. It detaches itself from the
 * list, then shows a reminder dialog built from RightMenuFragment.getReminderText when favorite
 * reminders are available with a delay above zero.
 */
package com.allevan.android.goevent.root.mobile

import android.app.AlertDialog
import android.view.animation.Animation
import android.widget.ListView
import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager
import com.allevan.android.goevent.goframework.manager.TextManager

class LayoutAnimationEndListener(private val listView: ListView, private val fragment: RightMenuFragment) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        // Removing both the listener and the controller means this fade does not stay attached to
        // the list after it has played once.
        listView.setLayoutAnimationListener(null)
        listView.layoutAnimation = null

        // Display reminder dialog if necessary.
        if (FavoriteReminderManager.getInstance(listView.context).isAvailable && FavoriteReminderManager.getInstance(listView.context).selectedDelay > 0L) {
            AlertDialog.Builder(fragment.activity)
                    .setMessage(fragment.getReminderText())
                    .setPositiveButton(TextManager.getInstance(fragment.activity).getString(100), null)
                    .create().show()
        }
    }
}
