package com.allevan.android.goevent.goframework.manager

import android.content.Context
import com.google.gson.GsonBuilder
import net.pelvevik.androidcolocator.content.sections.SectionType
import net.pelvevik.androidcolocator.m4.a
import java.util.Random

class AdManager private constructor(context: Context) : Flushable {
    private val bannerAds = ArrayList<a>()
    private val interstitialAds = ArrayList<a>()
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
    fun nextInterstitial(): a? {
        return pickWeighted(interstitialAds)
    }

    /**
     * Only banners are filtered by section; section types without a flag never match, so they get
     * null.
     */
    fun nextAd(sectionType: SectionType): a? {
        val interstitials = ArrayList<a>()
        for (currentInterstitial in bannerAds) {
            when (sectionType) {
                SectionType.Discover -> if (currentInterstitial.j) interstitials.add(currentInterstitial)
                SectionType.Artists -> if (currentInterstitial.l) interstitials.add(currentInterstitial)
                SectionType.Venues -> if (currentInterstitial.m) interstitials.add(currentInterstitial)
                SectionType.Events -> if (currentInterstitial.k_2) interstitials.add(currentInterstitial)
                SectionType.Schedule -> if (currentInterstitial.n) interstitials.add(currentInterstitial)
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
    private fun pickWeighted(interstitials: ArrayList<a>): a? {

        val rotatingInterstitials = ArrayList<a>()

        var totalWeight = 0
        var weightSum = 0
        for (currentInterstitial in interstitials) {
            if (currentInterstitial.a(appContext) == null) {

            } else if (currentInterstitial.e() == 0) {

            } else {
                rotatingInterstitials.add(currentInterstitial)
                totalWeight += currentInterstitial.e()
            }
        }

        // A single candidate is returned directly, without a random draw.
        if (rotatingInterstitials.size == 1) {
            return rotatingInterstitials[0]
        } else if (rotatingInterstitials.size > 1) {
            // totalWeight is positive here, as zero-weight ads were excluded.
            val r = random.nextInt(totalWeight)

            for (currentInterstitial in rotatingInterstitials) {
                if (r >= weightSum && r < weightSum + currentInterstitial.e()) {
                    return currentInterstitial
                }
                weightSum += currentInterstitial.e()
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
        val ads = gson.fromJson<ArrayList<a>>(json, AdListTypeToken().type)

        ads?.forEach { ad ->
            if (ad.b().value == a.c.Banner.value) {
                bannerAds.add(ad)
            } else if (ad.b().value == a.c.Interstitial.value) {
                interstitialAds.add(ad)
            }
        }
    }
}
