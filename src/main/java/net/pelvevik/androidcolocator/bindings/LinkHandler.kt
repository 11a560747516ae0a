package net.pelvevik.androidcolocator.bindings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.gcframework.util.AlertHelper
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.navigation.FeatureHelper
import net.pelvevik.androidcolocator.web.WebContentFragment
import java.net.URLDecoder

/**
 * General Purpose URL Handling.
 */
class LinkHandler {

    /**
     * Any link containing this marker is forced outside the app, regardless of config.
     */
    private val externalScheme = "external://"

    enum class LinkAction(val key: String) {
        OpenInsideApp("webview_links_samepage_android"),
        OpenTicketInsideApp("ticketing_samepage_android")
    }

    fun isExternalLink(url: String): Boolean {
        // This is a substring check, so the marker anywhere in the URL counts, not just as a
        // prefix.
        return url.contains(externalScheme)
    }

    /**
     * Decoding turns "%2F" into "/" and "+" into a space; a URL with a malformed escape (a "%" not
     * followed by two hex digits) is kept as it is.
     */
    private fun decodeUrl(url: String): String =
        try { URLDecoder.decode(url, "UTF-8") } catch (e: IllegalArgumentException) { url }

    /**
     * Creates an intent that views the link with the default view action.
     */
    private fun createViewIntent(link: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(link)
        return intent
    }

    fun openLink(context: Context, link: String) {
        val intent = if (link.contains(externalScheme)) {
            // an external URL
            val cleanUrl = link.replace(externalScheme, "")
            val decodedURL = decodeUrl(cleanUrl)
            val sanitizedUrl = GOLinkRecognizer.sanitize(GOLinkRecognizer.LinkType.UNKNOWN, decodedURL)

            createViewIntent(sanitizedUrl)
        } else if (link.contains("internal://") && InternalLinkHelper.canHandle(context, link)) {

            // Opens specified content in the app
            InternalLinkHelper.createIntent(context, link)

        } else if (shouldOpenInsideApp(context)) {
            // Open the Fragment
            FeatureHelper.createModalIntent(context, WebContentFragment::class.java, buildWebArgs(link))
        } else {
            // regular URL
            createViewIntent(link)
        }

        // Only the final launch is guarded; a missing handler shows an alert instead of crashing.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AlertHelper.show(context, TextManager.getInstance(context).getString(112), "ERROR_DEFAULT")
        }
    }

    fun openLinkInGoFragment(context: Context, fragment: GOBaseFragment, link: String) {

        // Same routing as openLink, but external and regular links start from the fragment and
        // in-app links push a fragment instead of a modal.
        if (link.contains(externalScheme)) {
            // an external URL
            val cleanUrl = link.replace(externalScheme, "")
            val decodedURL = decodeUrl(cleanUrl)
            val sanitizedUrl = GOLinkRecognizer.sanitize(GOLinkRecognizer.LinkType.UNKNOWN, decodedURL)
            // Launch failures here are not caught, unlike openLink.
            fragment.startActivity(createViewIntent(sanitizedUrl))
        } else if (link.contains("internal://") && InternalLinkHelper.canHandle(context, link)) {

            // Opens specified content in the app
            context.startActivity(InternalLinkHelper.createIntent(context, link))

        } else if (shouldOpenInsideApp(context)) {
            // Open the Fragment
            fragment.startFragment(fragment, WebContentFragment::class.java, buildWebArgs(link))
        } else {
            // regular URL
            fragment.startActivity(createViewIntent(link))
        }

    }

    fun openLinkInFragment(context: Context, fragment: Fragment, link: String) {

        val intent = if (link.contains(externalScheme)) {
            // an external URL
            val cleanUrl = link.replace(externalScheme, "")
            val decodedURL = decodeUrl(cleanUrl)
            val sanitizedUrl = GOLinkRecognizer.sanitize(GOLinkRecognizer.LinkType.UNKNOWN, decodedURL)

            createViewIntent(sanitizedUrl)
        } else if (link.contains("internal://") && InternalLinkHelper.canHandle(context, link)) {

            // Opens specified content in the app
            InternalLinkHelper.createIntent(context, link)

        } else if (shouldOpenInsideApp(context)) {
            // fragment.activity may be null if the fragment is detached.
            FeatureHelper.createModalIntent(fragment.activity, WebContentFragment::class.java, buildWebArgs(link))
        } else {
            // regular URL
            createViewIntent(link)
        }

        fragment.startActivity(intent)
    }

    //<editor-fold desc="Text/Url Spans">

    /**
     * Replace system link spans (e.g. URLSpan) with handled spans.
     */
    fun linkifySpans(context: Context, text: Spanned): Spannable {
        return SpanReplacer.replaceSpans(text, URLSpan::class.java, SpanConverter(context))
    }

    /**
     * Clickable span that opens its URL through a new link handler.
     */
    private inner class LinkSpan(private val context: Context?, private val url: String) : ClickableSpan() {

        override fun onClick(view: View) {
            // A null context makes the click do nothing.
            context?.let { LinkHandler().openLink(it, url) }
        }
    }

    /**
     * Builds a list of parameters that should be passed to the web view.
     */
    private fun buildWebArgs(link: String): Bundle {
        val args = Bundle()
        // These extra keys must match the ones the web content fragment reads.
        args.putString("com.allevan.android.goevent.extra.URL", link)
        args.putBoolean("com.allevan.android.goevent.extra.ARGS_FIRST_LOAD_IN_WEBVIEW", true)
        return args
    }

    /**
     * Convert system URL spans into local link spans (which open the external links).
     */
    private inner class SpanConverter(private val context: Context) : SpanReplacer.SpanMapper<URLSpan, LinkSpan> {
        override fun map(span: URLSpan): LinkSpan {
            return LinkSpan(context, span.url)
        }
    }

    /**
     * Determines if the link should be opened inside of the app
     * or handled by the device intent resolution.
     */
    private fun shouldOpenInsideApp(context: Context): Boolean {
        return isOpenEnabled(context, LinkAction.OpenInsideApp)
    }

    private fun isEnabled(context: Context, action: LinkAction): Boolean {
        return AppConfig.getInstance(context).getBoolean(action.key)
    }

    private fun isOpenEnabled(context: Context, action: LinkAction): Boolean {
        return isEnabled(context, action)
    }

    /**
     * Builds an intent for externally opening a given URL.
     * Checks config to determine if the link should be internally
     * (inside web view) or externally opened.
     */
    fun createIntent(context: Context, link: String): Intent {
        val intent: Intent

        // Ticket links use their own config key, independent of the general in-app setting.
        if (isOpenEnabled(context, LinkAction.OpenTicketInsideApp)) {
            // open ticket inside of the app
            intent = FeatureHelper.createModalIntent(context, WebContentFragment::class.java, buildWebArgs(link))
        } else {
            // open ticket using default URL resolution
            intent = createViewIntent(link)
        }

        return intent
    }

    //</editor-fold>

    private object SpanReplacer {

        interface SpanMapper<A : CharacterStyle, B : CharacterStyle> {
            fun map(span: A): B
        }

        fun <A : CharacterStyle, B : CharacterStyle> replaceSpans(text: Spanned, spanType: Class<A>, mapper: SpanMapper<A, B>): Spannable {
            // The copy keeps the original spans, so the input Spanned is never modified.
            val newString = SpannableString(text)

            // Spans are read once up front, so the new spans added below are not visited again.
            for (span in newString.getSpans(0, newString.length, spanType)) {
                val start = newString.getSpanStart(span)
                val end = newString.getSpanEnd(span)
                val flags = newString.getSpanFlags(span)

                newString.removeSpan(span)

                // The new span reuses the old range and flags, so its position and inclusivity are
                // preserved.
                newString.setSpan(mapper.map(span), start, end, flags)
            }

            return newString
        }
    }

}
