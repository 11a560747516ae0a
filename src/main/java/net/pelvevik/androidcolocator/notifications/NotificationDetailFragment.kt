/*
 * Shows one alert built entirely from its arguments bundle: the message, the time it came, the
 * HTML body and an optional link button. Everything is read once, when the view is created. The
 * argument keys are private, so whoever opens this screen must put the same key strings.
 */
package net.pelvevik.androidcolocator.notifications

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.bindings.LinkHandler

/**
 * One alert in full: its message, when it came, its body, and a button to its link.
 */
class NotificationDetailFragment : GOBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.notification_detail, container, false)
        // Missing arguments are read as an empty bundle, so each text shows empty and the button
        // is hidden.
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.notification_message).text = args.getString(EXTRA_MESSAGE)
        // The time is in milliseconds, and -1 marks it absent; zero or below leaves the date blank
        // rather than showing the epoch.
        val date = args.getLong(EXTRA_DATE, -1)
        view.findViewById<TextView>(R.id.notification_date).text =
            if (date > 0) DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME) else ""
        view.findViewById<TextView>(R.id.notification_body).text =
            HtmlCompat.fromHtml(args.getString(EXTRA_BODY) ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        val button = view.findViewById<Button>(R.id.notification_button)
        val url = args.getString(EXTRA_BUTTON_URL)
        // Without a link the button leaves the layout, and its label is never read.
        if (url.isNullOrEmpty()) {
            button.visibility = View.GONE
        } else {
            button.text = args.getString(EXTRA_BUTTON_LABEL)
            // The url from the check above is captured here as non-null, and the context comes
            // from the clicked button.
            button.setOnClickListener { LinkHandler().openLink(it.context, url) }
        }
        return view
    }

    private companion object {
        const val EXTRA_MESSAGE = "com.allevan.android.goevent.extra.EXTRA_MESSAGE"
        const val EXTRA_BODY = "com.allevan.android.goevent.extra.EXTRA_BODY"
        const val EXTRA_BUTTON_URL = "com.allevan.android.goevent.extra.EXTRA_BUTTON_URL"
        const val EXTRA_BUTTON_LABEL = "com.allevan.android.goevent.extra.EXTRA_BUTTON_LABEL"
        const val EXTRA_DATE = "com.allevan.android.goevent.extra.DATE"
    }
}
