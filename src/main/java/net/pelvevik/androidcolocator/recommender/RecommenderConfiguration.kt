package net.pelvevik.androidcolocator.recommender

import android.content.Context

/**
 * Which streaming service the music recommender builds its playlists with.
 */
interface RecommenderConfiguration

/** The recommender of the app without a streaming partner. */
class DefaultRecommenderConfiguration(val context: Context) : RecommenderConfiguration

/** The recommender of the Deezer partner app. */
class DeezerRecommenderConfiguration(val context: Context) : RecommenderConfiguration
