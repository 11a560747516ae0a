/*
 * Keeps banner and interstitial ads parsed from the "ad_config" string of AppConfig and hands them
 * out one at a time by weighted random choice. Construction and flush both run loadAds. loadAds
 * clears and refills the two lists and stores the application context that pickWeighted later
 * needs for its drawable check. nextAd first narrows the banners to those flagged for the given
 * section, while nextInterstitial uses all interstitials, and both finish in pickWeighted.
 */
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

        /**
         * Later calls return the first instance and ignore their context argument.
         */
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

    fun nextInterstitial(): Ad? {
        return pickWeighted(interstitialAds)
    }

    fun nextAd(sectionType: SectionType): Ad? {
        val sectionAds = ArrayList<Ad>()
        for (banner in bannerAds) {
            when (sectionType) {
                SectionType.Discover -> if (banner.discover) sectionAds.add(banner)
                SectionType.Artists -> if (banner.artists) sectionAds.add(banner)
                SectionType.Venues -> if (banner.venues) sectionAds.add(banner)
                SectionType.Events -> if (banner.events) sectionAds.add(banner)
                SectionType.Schedule -> if (banner.schedule) sectionAds.add(banner)
                else -> {
                }
            }
        }


        // Sections other than the five matched above leave the list empty, so the result is null.
        return pickWeighted(sectionAds)
    }

    private fun pickWeighted(ads: ArrayList<Ad>): Ad? {

        val rotatingAds = ArrayList<Ad>()

        var totalWeight = 0
        var weightSum = 0
        for (ad in ads) {
            // Ads with no drawable or with zero weight never take part in the draw.
            if (ad.getDrawable(appContext) == null) {

            } else if (ad.weight == 0) {

            } else {
                rotatingAds.add(ad)
                totalWeight += ad.weight
            }
        }

        if (rotatingAds.size == 1) {
            return rotatingAds[0]
        } else if (rotatingAds.size > 1) {
            // Each ad owns a band as wide as its weight: with weights 3 and 1, totalWeight is 4,
            // so r of 0 to 2 picks the first ad and r of 3 picks the second.
            val r = random.nextInt(totalWeight)

            for (ad in rotatingAds) {
                if (r >= weightSum && r < weightSum + ad.weight) {
                    return ad
                }
                weightSum += ad.weight
            }
        }

        return null
    }

    private fun loadAds(context: Context) {
        appContext = context.applicationContext
        bannerAds.clear()
        interstitialAds.clear()

        val config = AppConfig.getInstance(appContext)
        val json = config.getString("ad_config")

        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create()

        // A null config string makes Gson return null, which leaves both lists empty; ads whose
        // type is neither banner nor interstitial are dropped.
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
