package com.allevan.android.goevent.modules.base.audio

import android.os.Bundle

/** Hears how a streaming service's sign-in ended. */
interface AudioLoginListener {
    /**
     * The bundle may be empty: the Deezer sign-in passes Bundle.EMPTY.
     */
    fun onComplete(bundle: Bundle)
    fun onError()
    fun onCancel()
}
