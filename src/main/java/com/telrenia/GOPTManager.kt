/*
 * Builds the single setup for PTCore from text values and the current project's web storage, and
 * runs it again whenever the project changes. The constructor registers a local broadcast receiver
 * and then calls configure. Configure reads the brand, app and event ids and the module API keys
 * from TextManager, builds the module factories, and loads deep links through loadDeepLinks. It
 * then passes all of this to PTCore.init. Because the receiver calls configure on each
 * project-changed broadcast, PTCore.init runs again with the new project's storage and values.
 */
package com.telrenia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.manager.Flushable
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import com.telrenia.module.eventpass.pass.PTGOEventPass
import com.telrenia.module.ptcore.media.HybridMediaLoader
import com.telrenia.module.ptbadges.PTBadgesFactory
import com.telrenia.module.ptcheckin.PTSmartCheckIn
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.scantowin.ScanToWinMSModuleFactory
import net.pelvevik.androidcolocator.logging.LogSink
import net.pelvevik.androidcolocator.webview.PTWebViewQrProvider

/**
 * The constructor is private, so instances come only from getInstance in the companion object.
 */
class GOPTManager private constructor(context: Context) : Flushable {
    /**
     * loadDeepLinks multiplies this by 1000 to get the base 813000 for deep-link text keys.
     */
    private val keyPrefix: Int = 813
    private val apiBaseUrl = "https://api.events.example/api/"
    private val context: Context

    /**
     * Each project-changed broadcast re-runs the whole of configure, so PTCore is set up again
     * rather than patched.
     */
    private val projectChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            configure()
        }
    }

    init {
        // Only the application context is kept, so the singleton does not hold on to the context
        // that was passed in.
        this.context = context.applicationContext
        LocalBroadcastManager
            .getInstance(this.context)
            .registerReceiver(
                projectChangedReceiver,
                IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED")
            )
        // This runs after the receiver is registered, so PTCore is set up once at creation and
        // again on every later project change.
        configure()
    }

    /**
     * Flushing does nothing here.
     */
    override fun flush(context: Context) {

    }

    companion object {
        private var instance: GOPTManager? = null

        fun getInstance(
            context: Context
        ): GOPTManager {
            // Only the first caller's context is used, and later calls ignore their argument.
            if (instance == null) {
                instance = GOPTManager(context)
            }
            return instance as GOPTManager
        }
    }

    private fun configure() {
        // Fetch the web storage of the current project
        val webStorageProvider: net.pelvevik.androidcolocator.storage.WebStorageProvider = net.pelvevik.androidcolocator.storage.SharedPrefsWebStorageProvider(context)
        // The storage is looked up by the current project id, so a different project gets its own
        // storage on the next configure.
        val webStorage = webStorageProvider.getStorage(
            MultiProjectManager.getProjectId()
        )

        // Fetch dynamic values from local storage
        val textManager: TextManager = TextManager.getInstance(context)
        val brandId: String = textManager.getString(813002)
        val appId: String = textManager.getString(813001)
        val goEventId: String? = textManager.getString(813003)
        // Set the event id to the string "undefined" if it is null or blank
        val eventId: String = if (goEventId.isNullOrBlank()) "undefined" else goEventId

        // PatronModules required api keys.
        var eventPassApiKey: String? = textManager.getString(813801)
        var smartCheckinApiKey: String? = textManager.getString(813804)
        var scanToWinApiKey: String? = textManager.getString(813805)
        var rewardsApiKey: String? = textManager.getString(813806)

        val eventPass: PTGOEventPass = PTGOEventPass(eventPassApiKey.createTemplateFetcher())
        // Smart check-in and scan-to-win get a null fetcher when their key is null, while the
        // other factories call createTemplateFetcher on the nullable key directly.
        val smartCheckinMSModuleFactory: PTSmartCheckIn = PTSmartCheckIn(true, if (smartCheckinApiKey != null) { smartCheckinApiKey.createTemplateFetcher() } else { null })
        val scanToWinFactory: ScanToWinMSModuleFactory = ScanToWinMSModuleFactory(if (scanToWinApiKey != null) { scanToWinApiKey.createTemplateFetcher() } else { null })
        val dnnFinder: net.pelvevik.androidcolocator.modules.MSModuleFactory = net.pelvevik.androidcolocator.modules.DnnFinderModuleFactory(scanToWinApiKey.createTemplateFetcher())
        val ptbadgesFactory: PTBadgesFactory = PTBadgesFactory()
        val rewardsModuleFactory: net.pelvevik.androidcolocator.modules.RewardsModuleFactory = net.pelvevik.androidcolocator.modules.RewardsModuleFactory(rewardsApiKey.createTemplateFetcher())

        // The list order is the order the module factories are passed into the info modules.
        val msModuleFactories = listOf<net.pelvevik.androidcolocator.modules.MSModuleFactory>(
                eventPass,
                dnnFinder,
                ptbadgesFactory,
                scanToWinFactory,
                smartCheckinMSModuleFactory,
                rewardsModuleFactory
        )

        val deepLinks: Map<String, net.pelvevik.androidcolocator.modules.DeepLink> = loadDeepLinks()

        val infoModules: net.pelvevik.androidcolocator.modules.InfoModules = net.pelvevik.androidcolocator.modules.InfoModules(msModuleFactories, deepLinks)

        // Configure PTCore
        val logger: LogSink = NoOpLogger()

        val tokenProvider = PTWebViewQrProvider(webStorage)

        val goGcDeviceIdProvider = PTGODeviceIdProvider.from(context)

        val mediaLoader: HybridMediaLoader? = HybridMediaLoader(context)

        // All values gathered above are passed to PTCore.init on every configure call.
        PTCore.init(
            context,
            brandId,
            appId,
            apiBaseUrl,
            eventId,
            tokenProvider,
            infoModules,
            logger,
            mediaLoader,
            webStorageProvider,
            goGcDeviceIdProvider
        )
    }

    /**
     * Returns the deep links found, keyed by the raw key text, and gives back whatever it
     * collected if a failure occurs.
     */
    private fun loadDeepLinks(): Map<String, net.pelvevik.androidcolocator.modules.DeepLink> {
        val textManager: TextManager = TextManager.getInstance(context)


        val result: MutableMap<String, net.pelvevik.androidcolocator.modules.DeepLink> = HashMap()

        val prefix = this.keyPrefix * 1000

        try {

            //get all the keys
            val allWebKeys: String =
                textManager.getString(813099)

            //split the comma-separated keys; each one is added to the prefix to look up its value
            val listWebKeys: List<String> =
                allWebKeys.split(',')

            // For example, "5,12" looks up keys 813005 and 813012. A key with a space, such as "
            // 12", fails toInt and is skipped.
            listWebKeys.forEach { key ->
                try {
                    val deepLink: String =
                        textManager.getString(prefix + key.toInt())
                    // A blank value adds no entry, so only keys with text become links.
                    if (!deepLink.isBlank()) result.put(
                        key,
                        net.pelvevik.androidcolocator.modules.DeepLink(deepLink)
                    )
                } catch (ex: NumberFormatException) {
                    ex.message?.let {
                        Log.println(
                            Log.DEBUG, javaClass.simpleName,
                            it
                        )
                    }
                }
            }

            return result
        } catch (e: Throwable) {

            // Any other failure, such as in reading the key list, returns the links gathered up to
            // that point instead of throwing.
            return result
        }
    }

    /**
     * Discards every log call, so PTCore gets a logger that writes nothing.
     */
    class NoOpLogger: LogSink  {
        override fun writeVerbose(tag: String, message: String) {
        }

        override fun writeError(tag: String, message: String, throwable: Throwable?) {
        }

        override fun writeDebug(tag: String, message: String) {
        }

        override fun writeWarning(tag: String, message: String, throwable: Throwable?) {
        }

        override fun writeInfo(tag: String, message: String) {
        }

    }

}
