// Stand-in for the PT platform SDK (the Telrenia "Patron" core), which is not served here: the
// core the app sets up (PTCore.init) and reaches back for its configuration, current attendee,
// token provider, key-value storage, media loader and logger. Only the members the app calls.
package com.telrenia.module.ptcore

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.telrenia.module.ptcore.api.EventClient
import com.telrenia.module.ptcore.base.PtBaseFragment
import com.telrenia.module.ptcore.media.MediaLoader
import net.pelvevik.androidcolocator.logging.LogSink
import net.pelvevik.androidcolocator.qr.QrProvider
import retrofit2.Retrofit

/** What the PT fragment factories are handed: the running core. */
interface Hub {
    /** The web view of a page of the PT backend, by its url path. */
    fun createWebViewFragment(urlPath: String, eventAccessToken: String?): net.pelvevik.androidcolocator.ptwebview.PTWebViewFragment
}

/** The signed-in attendee; [url] is the attendee's page on the PT backend. */
class PTUser(val url: String?)

/** The device id the backend knows this device by. */
class Transport(private val deviceIdProvider: net.pelvevik.androidcolocator.device.DeviceIdProvider) {
    suspend fun getDeviceId(): String = deviceIdProvider.getDeviceId()
}

/** Opens a scanned PT code (a uri) as a PT screen: the stand-in has no scanner screen. */
class MediaProvider {
    fun createFragment(uri: android.net.Uri): PtBaseFragment? = null
}

/** Named key-value stores kept in the app's shared preferences. */
class PTStorage(private val context: Context) {
    class Store(private val prefs: android.content.SharedPreferences) {
        fun contains(key: String) = prefs.contains(key)
        operator fun get(key: String): String = prefs.getString(key, "") ?: ""
        operator fun set(key: String, value: String) = prefs.edit().putString(key, value).apply()
    }

    fun openStore(name: String) = Store(context.getSharedPreferences("pt_$name", Context.MODE_PRIVATE))
}

class PTConfiguration internal constructor(
    val brandId: String,
    val eventId: String,
    val apiBaseUrl: String,
    private val tokenProvider: QrProvider?,
    private val eventClient: EventClient,
    private val transport: Transport,
    /** The info modules' deep links, whose screens are preloaded ahead of use. */
    val preloadDeeplinks: List<String>,
) {
    fun getTokenProvider(): QrProvider? = tokenProvider
    fun getMediaProvider() = MediaProvider()
    fun getEventClient(): EventClient = eventClient
    fun getTransport(): Transport = transport
}

class PTCore private constructor(
    val context: Context,
    private val config: PTConfiguration,
    private val sink: LogSink?,
    val mediaLoader: MediaLoader?,
) : Hub {

    val storage = PTStorage(context)

    /** The PT backend's service builder, at the app's PT base URL. */
    val api: Retrofit by lazy {
        Retrofit.Builder().baseUrl(net.pelvevik.androidcolocator.bindings.BuildEnvironment.url(config.apiBaseUrl))
            .addCallAdapterFactory(com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory())
            .build()
    }

    /** Throws UnsupportedOperationException when the app set up no logger. */
    val logger: LogSink
        get() = sink ?: throw UnsupportedOperationException("No logger")

    fun getConfig(): PTConfiguration = config

    /** The modules' own settings (counters and flags). */
    fun storage() = net.pelvevik.androidcolocator.storage.ModuleSettings(context.getSharedPreferences("pt_settings", Context.MODE_PRIVATE))

    override fun createWebViewFragment(urlPath: String, eventAccessToken: String?) = net.pelvevik.androidcolocator.ptwebview.createWithArgs(
        this,
        config.apiBaseUrl + urlPath,
        arrayOf("eventAccessToken" to eventAccessToken),
        null,
    )

    /** The attendee the backend registered on this device, or null before registration. */
    suspend fun getCurrentUser(): PTUser? = config.getEventClient().currentUser()

    companion object {
        @Volatile
        private var instance: PTCore? = null

        @JvmStatic
        fun getInstance(): PTCore = instance ?: throw UnsupportedOperationException("PTCore.init was not called")

        /** Sets up (again, on a project change) the core every PT screen reaches. */
        @JvmStatic
        fun init(
            context: Context,
            brandId: String,
            appId: String,
            apiBaseUrl: String,
            eventId: String,
            tokenProvider: QrProvider?,
            infoModules: net.pelvevik.androidcolocator.modules.InfoModules,
            logger: LogSink?,
            mediaLoader: MediaLoader?,
            webStorageProvider: net.pelvevik.androidcolocator.storage.WebStorageProvider,
            deviceIdProvider: net.pelvevik.androidcolocator.device.DeviceIdProvider,
        ) {
            val transport = Transport(deviceIdProvider)
            val client = EventClient(context.applicationContext, apiBaseUrl, brandId, eventId, transport, tokenProvider)
            val config = PTConfiguration(brandId, eventId, apiBaseUrl, tokenProvider, client, transport,
                infoModules.deepLinks.values.map { it.link })
            instance = PTCore(context.applicationContext, config, logger, mediaLoader)
        }
    }
}

/** Adds string arguments to the fragment, keeping those it has. */
fun Fragment.putFragmentArgs(vararg args: Pair<String, String?>) {
    val bundle = arguments ?: Bundle()
    args.forEach { (key, value) -> bundle.putString(key, value) }
    arguments = bundle
}
