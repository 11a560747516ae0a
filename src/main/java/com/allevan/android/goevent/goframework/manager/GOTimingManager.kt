/*
 * Maps each partner to a lowercase name and chooses partner-specific onboarding and recommender
 * configurations from the current partner. Every accessor in the companion object calls
 * getCurrentPartner() and switches on or compares its result, so how that method resolves the
 * partner decides all of them together.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import net.pelvevik.androidcolocator.config.OnboardingConfig
import net.pelvevik.androidcolocator.onboarding.SpotifyOnboardingConfig
import net.pelvevik.androidcolocator.recommender.DeezerRecommenderConfiguration
import net.pelvevik.androidcolocator.recommender.DefaultRecommenderConfiguration
import net.pelvevik.androidcolocator.recommender.RecommenderConfiguration

enum class GOTimingManager(val partnerName: String) {
    Direct("direct"),
    Spotify("spotify"),
    Deezer("deezer"),
    Livenation("livenation");

    companion object {
        /**
         * Built once from values(); each partnerName is distinct, so every partner gets exactly
         * one entry.
         */
        private val partnersByName = values().associateBy { it.partnerName }

        // Falls back to Direct when the profile name matches no partner
        private fun getCurrentPartner(): GOTimingManager? {
            // The key is the fixed string "direct", which is in the map, so this resolves to
            // Direct; the elvis fallback applies only if no entry had that name.
            return partnersByName["direct"] ?: Direct
        }

        @JvmStatic
        val onboardingConfig: OnboardingConfig
            get() = when (getCurrentPartner()) {
                Spotify -> SpotifyOnboardingConfig()
                else -> OnboardingConfig()
            }

        @JvmStatic
        fun recommenderConfiguration(context: Context): RecommenderConfiguration =
            when (getCurrentPartner()) {
                Deezer -> DeezerRecommenderConfiguration(context)
                else -> DefaultRecommenderConfiguration(context)
            }

        @JvmStatic
        val isLne: Boolean
            get() = getCurrentPartner() == Livenation

        @JvmStatic
        val isSpotify: Boolean
            get() = getCurrentPartner() == Spotify

        @JvmStatic
        val isDeezer: Boolean
            get() = getCurrentPartner() == Deezer
    }
}
