/*
 * Records which ConsentVendor entries the user accepted. setActiveVendors saves their names in
 * encrypted preferences and also posts a consent record in the background. Until any choice is
 * saved, isVendorActive treats every vendor as active. Reads turn the saved names back into enum
 * entries.
 */
package com.allevan.android.goevent.goframework.evidon

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.allevan.android.goevent.goframework.manager.TextManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.pelvevik.androidcolocator.bindings.SingletonHolder
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.HashSet
import java.util.concurrent.TimeUnit

class ConsentProvider(context: Context) {
    /**
     * The base URL and the request token both come from TextManager strings.
     */
    private val baseUrl: String = "${TextManager.getInstance(context).getString(501732)}/api/v1"
    private val token: String = TextManager.getInstance(context).getString(501609)
    private val gson = Gson()
    private val preferences = EncryptedSharedPreferences("goevent", context)
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * The key's presence alone marks that a choice was made, even if the saved set is empty.
     */
    fun hasActiveVendors(): Boolean = preferences.contains(ACTIVE_VENDORS_KEY)

    fun setActiveVendors(vendors: Collection<ConsentVendor>, scope: CoroutineScope) {
        // The post runs on the IO dispatcher, so the local save below happens at once, whatever
        // the network result.
        postVendorsAsync(vendors, scope)
        preferences.putStringSet(ACTIVE_VENDORS_KEY, vendors.map { it.name }.toSet())
    }

    fun getAllVendors(): List<ConsentVendor> = ConsentVendor.values().toList()

    fun submitSegmentConsent(scope: CoroutineScope) = setActiveVendors(listOf(ConsentVendor.SEGMENT), scope)

    /**
     * valueOf throws IllegalArgumentException for a saved name that no longer matches an entry; a
     * missing key gives an empty set.
     */
    fun getActiveVendors(): Set<ConsentVendor> = preferences.getStringSet(ACTIVE_VENDORS_KEY, null)?.map {
        ConsentVendor.valueOf(it)
    }?.toSet() ?: HashSet()

    fun acceptAllVendors(scope: CoroutineScope) = setActiveVendors(ConsentVendor.values().toList(), scope)

    fun isVendorActive(vendor: ConsentVendor): Boolean {
        // With no choice saved this returns true for every vendor; after submitSegmentConsent only
        // SEGMENT returns true.
        return !hasActiveVendors() || getActiveVendors().contains(vendor)
    }

    private fun postVendorsAsync(vendors: Collection<ConsentVendor>, scope: CoroutineScope) = scope.launch(Dispatchers.IO) {
        val request = Request.Builder()
            .url(BuildEnvironment.url(baseUrl))
            .post(RequestBody.create("application/json".toMediaType(), buildPayload(vendors)))
            .header("token", token)
            .header("referer", "android")
            .header("User-Agent", "okhttp")
            .build()

        // Offline or timed out, the post fails quietly; the choice is still saved locally.
        try {
            val response = httpClient.newCall(request).execute()
            response.isSuccessful
        } catch (e: IOException) {
            false
        }
    }

    private fun buildPayload(vendors: Collection<ConsentVendor>): String {
        // Every vendor not accepted counts as refused, so accepting only SEGMENT lists all other
        // entries as refused.
        val refused = ConsentVendor.values().toList() - vendors

        val givenArray = JsonArray().apply {
            vendors.forEach { add(it.id) }
        }

        val refusedArray = JsonArray().apply {
            refused.forEach { add(it.id) }
        }

        val data = JsonObject().apply {
            addProperty("submissionDate", System.currentTimeMillis())
            // The id arrays are stored as JSON text inside string properties, not as nested
            // arrays.
            addProperty("consentGiven", givenArray.toString())
            addProperty("consentRefused", refusedArray.toString())
        }

        // Wraps the data as {"r":"consentRecord","d":{...}} before serializing.
        return JsonObject().apply {
            addProperty("r", "consentRecord")
            add("d", data)
        }.let {
            gson.toJson(it)
        }
    }

    /**
     * ACTIVE_VENDORS_KEY is the single preferences key that all reads and writes above use.
     */
    companion object FACTORY : SingletonHolder<ConsentProvider, Context>({ ConsentProvider(it) }) {
        private const val ACTIVE_VENDORS_KEY = "active_vendors"
    }
}
