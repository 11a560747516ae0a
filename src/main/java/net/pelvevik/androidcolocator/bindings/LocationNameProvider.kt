package net.pelvevik.androidcolocator.bindings

import android.content.Context
import com.allevan.android.goevent.goframework.manager.UpdateManager
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager

/**
 * What the app and its content are: the project, and the versions of the app and of the data it
 * shows (for crash reports).
 */
object LocationNameProvider {

    /** The name of the festival the app is for, as the app is labelled. */
    @JvmStatic
    fun getLocationName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    object versions {
        @JvmStatic
        fun projectName(context: Context): String = MultiProjectManager.getProjectId()

        // An empty string when the package has no version name.
        @JvmStatic
        fun applicationVersion(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        /** The app is its own build of the GO!Event framework. */
        @JvmStatic
        fun goeventVersion(): String = "1.0"

        // The current data version as text; imageVersion and mapVersion return the same value.
        @JvmStatic
        fun scheduleVersion(context: Context): String = UpdateManager.getInstance(context).dataVersion.toString()

        /** Images come with the data, in the same version. */
        @JvmStatic
        fun imageVersion(context: Context): String = scheduleVersion(context)

        /** Maps come with the data, in the same version. */
        @JvmStatic
        fun mapVersion(context: Context): String = scheduleVersion(context)
    }
}
