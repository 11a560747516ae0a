/*
 * Builds a ShareAction that pairs a plain-text send intent with a Facebook link share for one
 * content entry. Only the id, title and label are kept from construction. createShareAction reads
 * them when called, so a label set through setLabel applies to every action created afterwards.
 */
package net.pelvevik.androidcolocator.share

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.TextManager

import java.util.Locale

import net.pelvevik.androidcolocator.shareaction.ShareAction
import net.pelvevik.androidcolocator.shareaction.ShareActionFactory
import net.pelvevik.androidcolocator.bindings.ShareStringsProvider
import net.pelvevik.androidcolocator.content.ContentItem
import net.pelvevik.androidcolocator.content.ContentSummary

class ShareContentBuilder {
    private val contentId: Int
    private val title: String
    private var label: String?

    constructor(contentType: Int, contentId: Int, title: String, summary: String, image: String, label: String? = null) {
        this.contentId = contentId
        this.title = title
        this.label = label
    }

    constructor(contentItem: ContentItem) : this(2, contentItem.id, contentItem.title, contentItem.subtitle(), contentItem.imageName())

    constructor(contentSummary: ContentSummary) : this(2, contentSummary.id, contentSummary.title, contentSummary.subtitle(), contentSummary.imageName())

    fun setLabel(label: String) {
        this.label = label
    }

    fun createShareAction(context: Context, activity: FragmentActivity): ShareAction {
        val textManager = TextManager.getInstance(context)
        val shareName = ShareStringsProvider.getShareName(context, true)

        val appName = ShareStringsProvider.getAppName(context)
        // The localized template receives the title, app name and share name in that order.
        // Locale.US keeps the formatting the same whatever the device locale is.
        val message = String.format(Locale.US, TextManager.getInstance(context).getString(51543), title, appName, shareName)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // The subject template is formatted with the app name only.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, textManager.getString(51541, appName))
        shareIntent.putExtra(Intent.EXTRA_TEXT, message)

        // When the configured link contains "%d", the content id is substituted, e.g.
        // ".../item/%d" with id 42 gives ".../item/42". Without "%d" the link is used unchanged;
        // without a configured link the Facebook content has no URL.
        var hrefFb: String? = AppConfig.getInstance(context).getString("facebook_attachment_href")
        if (hrefFb != null && hrefFb.contains("%d")) {
            hrefFb = String.format(Locale.US, hrefFb, contentId)
        }
        // Being lazy, the dialog is built only if the handler reads its value, not when the action
        // is created.
        val shareDialog = lazy { ShareDialog(activity) }
        // With no configured link the content is built with a null URL rather than failing.
        val shareLinkContent = ShareLinkContent.Builder().setContentUrl(hrefFb?.let { Uri.parse(it) }).build()
        val shareAction = ShareAction(context, shareIntent, "share_detail", label)
        shareAction.setHandler(ShareActionFactory.create(context, shareDialog, shareLinkContent))
        // Adds the Facebook app's package name to the action's target packages, next to the
        // generic send intent.
        shareAction.addTargetPackage(ShareAction.TargetPackage("com.facebook.katana"))
        return shareAction
    }
}
