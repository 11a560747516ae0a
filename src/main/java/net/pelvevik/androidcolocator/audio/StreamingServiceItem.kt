package net.pelvevik.androidcolocator.audio

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager

/**
 * One streaming service as the audio screen lists it: its provider, whether the user is connected
 * to it, its name and icon, and what a tap on it does.
 */
abstract class StreamingServiceItem(activity: FragmentActivity, playerManager: AudioPlaybackManager) {
    abstract fun providerType(): ProviderType
    /**
     * Asked each time the screen needs it; the answer is not kept here.
     */
    abstract fun isConnected(): Boolean
    abstract fun activity(): FragmentActivity
    abstract fun playerManager(): AudioPlaybackManager
    abstract fun name(): String
    /**
     * What runs when the user taps this service on the audio screen.
     */
    abstract fun clickListener(): View.OnClickListener
    abstract fun icon(): Drawable?
}
