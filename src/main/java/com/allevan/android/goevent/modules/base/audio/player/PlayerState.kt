package com.allevan.android.goevent.modules.base.audio.player

import android.os.Bundle

/**
 * One report of the audio service: its [status] (0 ready, 1 playing, 2 loading, 3 error), a
 * [message], the source id of the current item ([audioId], -1 for none) and the report's [extras].
 */
class PlayerState(val status: Int, val message: String, val audioId: Int, val extras: Bundle)
