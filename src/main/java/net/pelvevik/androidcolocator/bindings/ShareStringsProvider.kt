package net.pelvevik.androidcolocator.bindings

import android.content.Context

/** The words a share names the app with. */
object ShareStringsProvider {

    /** Where to get the app: its store page with [withLink], else its name. */
    @JvmStatic
    fun getShareName(context: Context, withLink: Boolean): String =
        if (withLink) "https://play.google.com/store/apps/details?id=${context.packageName}" else getAppName(context)

    /**
     * The app's label as installed, the same name LocationNameProvider gives.
     */
    @JvmStatic
    fun getAppName(context: Context): String = LocationNameProvider.getLocationName(context)
}
