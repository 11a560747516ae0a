package net.pelvevik.androidcolocator.bindings

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Asks for Android permissions from a screen and tells the caller the outcome; the screen hands
 * the answers back through [onRequestPermissionsResult].
 */
class PermissionHelper private constructor(private val activity: FragmentActivity) {

    /** What the permissions asked for are for. */
    enum class PermissionGroup { LOCATION }

    /** The outcome of a request. */
    abstract class PermissionCallback(val group: PermissionGroup) {
        /**
         * Granted only when every permission asked for was granted; otherwise refused.
         */
        abstract fun onRequestPermissionsGranted(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
        abstract fun onRequestPermissionsRefused(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
        /** The user refused before: the screen should explain why the app asks. */
        abstract fun moreExplanationsNeeded(permission: String, requestCode: Int)
    }

    /**
     * Only checks; never asks the user.
     */
    fun isPermissionGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Asks for [permission]. With [explain], a permission refused before is not asked again: the
     * callback hears that an explanation is needed instead.
     */
    fun requestPermissions(permission: String, callback: PermissionCallback, explain: Boolean) =
        requestPermissions(arrayOf(permission), callback, explain)

    /** Asks for [permissions] together; with [explain], as for one permission, about the first. */
    fun requestPermissions(permissions: Array<String>, callback: PermissionCallback, explain: Boolean = true) {
        // One request code per group: 0x5100 plus the group's ordinal, so LOCATION gives 0x5100.
        // Reordering PermissionGroup changes the codes.
        val requestCode = REQUEST_BASE + callback.group.ordinal
        // permissions must not be empty, or [0] throws. Only the first permission decides whether
        // an explanation is needed.
        if (explain && shouldShowRationale(permissions[0])) {
            callback.moreExplanationsNeeded(permissions[0], requestCode)
            return
        }
        // A second request for the same group before the answer replaces the earlier callback,
        // which then never hears back.
        pending[requestCode] = callback
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /** Whether [permission] was refused before, so that the user should be told why it is asked. */
    fun shouldShowRationale(permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    companion object {
        private const val REQUEST_BASE = 0x5100
        // Static, so a callback stays here past its helper and screen until the answer with its
        // code arrives.
        private val pending = HashMap<Int, PermissionCallback>()

        @JvmStatic
        fun with(activity: FragmentActivity) = PermissionHelper(activity)

        /** The screen's answer to a request made here; other answers are ignored. */
        @JvmStatic
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // Removed on the first answer, so a repeated answer with the same code is ignored.
            val callback = pending.remove(requestCode) ?: return
            // An empty result, as when the request is cancelled, counts as refused, as does any
            // single denial.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                callback.onRequestPermissionsGranted(requestCode, permissions, grantResults)
            } else {
                callback.onRequestPermissionsRefused(requestCode, permissions, grantResults)
            }
        }
    }
}
