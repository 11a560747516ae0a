/*
 * Represents Deezer as one entry in the streaming-service list. It gives the StreamingServiceItem
 * base its provider type, connection state, localized name, logo and click handler. The connection
 * state and the click listener are both computed once, when the item is constructed. Since
 * isConnected is private and never reassigned here, later session changes are not reflected in an
 * existing item.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.audio.AudioModule
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.bindings.UserSession
import net.pelvevik.androidcolocator.audio.ProviderType
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.audio.StreamingServiceItem

class DeezerServiceItem(
    private val activity: FragmentActivity,
    private val audioModule: AudioModule,
    private val playerManager: AudioPlaybackManager
) : StreamingServiceItem(activity, playerManager) {

    /**
     * Fixed provider for this item; providerType() always reports Deezer.
     */
    private var provider: ProviderType = ProviderType.Deezer

    // Connected when the Deezer session is valid and a status has been stored for it
    private var isConnected: Boolean = if (UserSession.from(activity()).deezerSession.isSessionValid) {
        // With no application context the stored status cannot be read, so a valid session alone
        // counts as connected.
        activity().applicationContext?.let {
            // getInt returns -1 when "status" is absent, so any stored value, including 0, marks
            // the item connected. With no stored value the result is false even though the session
            // is valid.
            EncryptedSharedPreferences(PrefKeys.deezerKey(), it).getInt("status", -1) != -1
        } ?: true
    } else {
        false
    }

    /**
     * Built once at construction and reused for every clickListener() call.
     */
    private val streamingClickListener: View.OnClickListener = StreamingClickListener(activity(), audioModule)

    override fun providerType(): ProviderType = provider
    override fun isConnected(): Boolean = isConnected
    override fun activity(): FragmentActivity = activity
    override fun playerManager(): AudioPlaybackManager = playerManager
    override fun name(): String = TextManager.getInstance(activity()).getString(123)
    override fun clickListener(): View.OnClickListener = streamingClickListener
    override fun icon(): Drawable? = activity()?.let { GOImageManager.getInstance(it).getNamedDrawable("deezer_logo_black") }
}
