package net.pelvevik.androidcolocator.recommender

import android.content.Context

/**
 * Which streaming service the music recommender builds its playlists with.
 */
interface RecommenderConfiguration {
    /** What the playlist processor does with the tracks: 1 hands them back, 2 adds them to a Deezer playlist. */
    val playlistProcessorAction: Int
}

/** The recommender of the app without a streaming partner. */
class DefaultRecommenderConfiguration(val context: Context) : RecommenderConfiguration {
    /**
     * 1: the tracks are handed back and no playlist is made.
     */
    override val playlistProcessorAction: Int = 1
}

/** The recommender of the Deezer partner app. */
class DeezerRecommenderConfiguration(val context: Context) : RecommenderConfiguration {
    /**
     * 2: the tracks are added to a playlist on the streaming service.
     */
    override val playlistProcessorAction: Int = 2
}
