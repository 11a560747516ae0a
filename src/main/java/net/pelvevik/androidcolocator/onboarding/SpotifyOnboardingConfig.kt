package net.pelvevik.androidcolocator.onboarding

import net.pelvevik.androidcolocator.config.OnboardingConfig

/**
 * The onboarding look of the Spotify partner app.
 */
class SpotifyOnboardingConfig : OnboardingConfig()
