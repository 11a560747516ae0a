package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.modules.base.audio.AudioModule
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.bindings.UserSession
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

/**
 * The Deezer sign-in: a tap signs the user in to Deezer, marks the Deezer status as connected and
 * tells [audioModule], which starts playback again.
 */
class StreamingClickListener(private val activity: FragmentActivity, private val audioModule: AudioModule?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val session = UserSession.from(activity).deezerSession
        // A sign-in is started only when the current Deezer session is not valid.
        if (!session.isSessionValid) {
            session.signIn()
        }
        // The status is written and the module told on every tap, whether or not a sign-in was
        // started.
        EncryptedSharedPreferences(PrefKeys.deezerKey(), activity.applicationContext).putInt("status", 1)
        audioModule?.onComplete(Bundle.EMPTY)
    }
}
