package net.pelvevik.androidcolocator.shareaction

import android.content.Context
import com.allevan.android.goevent.goframework.facebook.FacebookManager
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

/** Makes the handlers of share targets that take a share their own way. */
object ShareActionFactory {

    /**
     * Shows [content] in the Facebook share dialog. The SDK is started, and the dialog made, only
     * when the user picks Facebook, so no other share reaches Facebook.
     */
    @JvmStatic
    fun create(context: Context, shareDialog: Lazy<ShareDialog>, content: ShareLinkContent) = ShareAction.Handler {
        // The SDK is initialised once per process; later picks skip this.
        if (!FacebookSdk.isInitialized()) {
            FacebookManager.initSdk(context)
        }
        // Lazy.value builds the dialog on the first pick and reuses it on every pick after that.
        shareDialog.value.show(content)
    }
}
