package com.allevan.android.goevent.goframework.audio

/** Names an audio source by a number, so that the player's items can be matched to the screen that started them. */
object AudioServiceName {

    /** The source id of [url]; 0 for no URL. */
    @JvmStatic
    fun fromUrl(url: String?): Int = url?.hashCode() ?: 0
}
