package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorsProvider
import net.pelvevik.androidcolocator.bindings.SingletonHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import sqip.InAppPaymentsSdk
import java.io.IOException

class SquareVendorsProvider private constructor(
    val context: Context?
) : VendorsProvider(),
    CoroutineScope {

    private val job = Job()
    /**
     * Every launched coroutine runs on the IO dispatcher and is a child of job, so cancelling job
     * cancels all loads.
     */
    override val coroutineContext get() = Dispatchers.IO + job

    /**
     * The config value is split on commas into one key per entry; an empty value still yields one
     * key, an empty string.
     */
    private val keyNames = AppConfig.getInstance(context)
        .getString(KEY_KEY_NAMES).split(",")

    private val apiKey: String = "YOUR_SQUARE_ACCESS_TOKEN"

    private val responseParser: ResponseParser

    init {
        if (context != null) {
            context.let {
                // 800300 is the text key of the Square application id
                val squareApplicationId = TextManager.getInstance(context).getString(800300)
                InAppPaymentsSdk.setSquareApplicationId(squareApplicationId)
            }
        }
        responseParser = ResponseParser(context)
    }

    override fun loadVendors(callback: (vendors: HashMap<String, Vendor>?, error: String?) -> Unit) {
        // Without a network the callback gets a null map with an error message and no coroutine is
        // started.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback(null, "No Network")
            return
        }

        launch {
            // An I/O error (a connection dropped mid-load) fails the load as a failed fetch does:
            // the callback gets null vendors and a null error.
            val results = try { coroutineScope { keyNames.map { key -> async {
                val squareRepository = context?.let { SquareRepository(it, apiKey) }

//                Fetch modifiers, images and locations in parallel; parsing the items needs all three
                val modifiersDeferred = async(Dispatchers.IO) {
                    // A null repository (null context) makes this deferred yield null, which later
                    // turns the whole result for the key into null.
                    responseParser.parse(squareRepository?.fetchModifierLists(key) ?: return@async null)
                }
                val imagesDeferred = async(Dispatchers.IO) {
                    responseParser.parse(squareRepository?.fetchImages(key) ?: return@async null)
                }
                val locationDeferred = async(Dispatchers.IO) {
                    responseParser.parse(squareRepository?.fetchLocations(key) ?: return@async null)
                }
                val imageCache = imagesDeferred.await()
                val locationCache = locationDeferred.await()
                val modifierCache = modifiersDeferred.await()

                // The items are parsed into the location map, which is then handed to the callback
                async(Dispatchers.IO) {
                    val items = squareRepository?.fetchItems(key)
                    // If any fetch is null, the callback receives null as the vendors and a null
                    // error.
                    if (imageCache != null && locationCache != null && modifierCache != null && items != null) {
                        responseParser.parse(items, imageCache, locationCache, modifierCache)
                        locationCache
                    } else {
                        null
                    }
                }.await()
            } }.awaitAll() } } catch (e: IOException) {
                return@launch callback(null, null)
            }
            // The callback runs once, with the vendors of every key; a key whose result is null
            // makes the vendors null.
            callback(if (results.contains(null)) null else HashMap<String, Vendor>().apply { results.forEach { putAll(it!!) } }, null)
        }
    }

    /**
     * The companion builds instances through SingletonHolder from a Context.
     */
    companion object : SingletonHolder<SquareVendorsProvider, Context>(::SquareVendorsProvider) {

        private const val KEY_KEY_NAMES = "ordering_square_key_names"
    }
}
