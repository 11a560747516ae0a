package com.allevan.android.goevent.modules.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.FavoritesManager

/**
 * The account header: the signed-in user's name, or an invitation to sign in that starts the
 * sign-in when tapped.
 */
open class AccountView(context: Context) : LinearLayout(context) {

    enum class State { LOGGED_IN, LOGGED_OUT }

    protected val nameView = TextView(context).apply { gravity = Gravity.CENTER_VERTICAL; textSize = 16f }

    var state = State.LOGGED_OUT
        private set

    /** Shows the header afresh when the favourites count changes (a sign-in or a sync). */
    val favoritesCountReceiver = object : BroadcastReceiver() {
        // Re-applies the current state, so the name shown is read again from the manager.
        override fun onReceive(context: Context, intent: Intent) = setState(state)
    }

    init {
        orientation = HORIZONTAL
        // 16dp in pixels, truncated: at density 2.625 that is 42 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(nameView)
    }

    fun setState(state: State) {
        this.state = state
        val manager = FavoritesManager.getInstance(context)
        nameView.text = if (state == State.LOGGED_IN) manager.userName else loggedOutText()
        // Only the signed-out header is clickable. Sign-in needs a FragmentActivity, so a tap from
        // any other context does nothing.
        setOnClickListener(if (state == State.LOGGED_IN) null else OnClickListener { (context as? FragmentActivity)?.let { manager.login(it) } })
    }

    protected open fun loggedOutText(): String = "Sign in"
}
