package com.allevan.android.goevent.goframework.manager

import android.content.Context
import com.google.gson.GsonBuilder
import net.pelvevik.androidcolocator.content.sections.SectionType
import net.pelvevik.androidcolocator.model.Ad
import java.util.Random

class AdManager private constructor(context: Context) : Flushable {
    private val bannerAds = ArrayList<Ad>()
    private val interstitialAds = ArrayList<Ad>()
    private val random = Random()
    private var appContext: Context? = null

    companion object {
        private var instance: AdManager? = null

        fun getOrCreate(context: Context): AdManager {
            if (instance == null) {
                instance = AdManager(context)
            }

            return instance as AdManager
        }
    }

    init {
        loadAds(context)
    }

    override fun flush(context: Context) {
        loadAds(context)
    }

    /**
     * Returns null when no interstitial has a resolvable resource and a non-zero weight.
     */
    fun nextInterstitial(): Ad? {
        return pickWeighted(interstitialAds)
    }

    /**
     * Only banners are filtered by section; section types without a flag never match, so they get
     * null.
     */
    fun nextAd(sectionType: SectionType): Ad? {
        val interstitials = ArrayList<Ad>()
        for (currentInterstitial in bannerAds) {
            when (sectionType) {
                SectionType.Discover -> if (currentInterstitial.discover) interstitials.add(currentInterstitial)
                SectionType.Artists -> if (currentInterstitial.artists) interstitials.add(currentInterstitial)
                SectionType.Venues -> if (currentInterstitial.venues) interstitials.add(currentInterstitial)
                SectionType.Events -> if (currentInterstitial.events) interstitials.add(currentInterstitial)
                SectionType.Schedule -> if (currentInterstitial.schedule) interstitials.add(currentInterstitial)
                else -> {
                }
            }
        }


        return pickWeighted(interstitials)
    }

    /**
     * Ads with a null resource or zero weight are dropped. Each remaining ad covers a range as
     * wide as its weight: with weights 1 and 3, r in 0 covers the first and r in 1..3 the second.
     */
    private fun pickWeighted(interstitials: ArrayList<Ad>): Ad? {

        val rotatingInterstitials = ArrayList<Ad>()

        var totalWeight = 0
        var weightSum = 0
        for (currentInterstitial in interstitials) {
            if (currentInterstitial.getDrawable(appContext) == null) {

            } else if (currentInterstitial.weight == 0) {

            } else {
                rotatingInterstitials.add(currentInterstitial)
                totalWeight += currentInterstitial.weight
            }
        }

        // A single candidate is returned directly, without a random draw.
        if (rotatingInterstitials.size == 1) {
            return rotatingInterstitials[0]
        } else if (rotatingInterstitials.size > 1) {
            // totalWeight is positive here, as zero-weight ads were excluded.
            val r = random.nextInt(totalWeight)

            for (currentInterstitial in rotatingInterstitials) {
                if (r >= weightSum && r < weightSum + currentInterstitial.weight) {
                    return currentInterstitial
                }
                weightSum += currentInterstitial.weight
            }
        }

        return null
    }

    /**
     * Lists are cleared first, so a flush reloads them instead of appending duplicates.
     */
    private fun loadAds(context: Context) {
        appContext = context.applicationContext
        bannerAds.clear()
        interstitialAds.clear()

        val prefs = AppConfig.getInstance(appContext)
        val json = prefs.getString("ad_config")

        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create()

        // A missing or empty config yields null, which leaves both lists empty.
        val ads = gson.fromJson<ArrayList<Ad>>(json, AdListTypeToken().type)

        ads?.forEach { ad ->
            if (ad.type.value == Ad.Type.Banner.value) {
                bannerAds.add(ad)
            } else if (ad.type.value == Ad.Type.Interstitial.value) {
                interstitialAds.add(ad)
            }
        }
    }
}
