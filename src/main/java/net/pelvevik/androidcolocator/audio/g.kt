package net.pelvevik.androidcolocator.audio

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager

/**
 * One streaming service as the audio screen lists it: its provider, whether the user is connected
 * to it, its name and icon, and what a tap on it does.
 */
abstract class g(activity: FragmentActivity, playerManager: AudioPlaybackManager) {
    abstract fun a(): ProviderType
    abstract fun h(): Boolean
    abstract fun j(): FragmentActivity
    abstract fun k(): AudioPlaybackManager
    abstract fun s(): String
    abstract fun t(): View.OnClickListener
    abstract fun u(): Drawable?
}
