/*
 * Builds a list of preload jobs from a fixed feature list and from the deeplinks in the PTCore
 * config, then runs them one by one and records success in encrypted preferences. Each feature
 * entry is split into a path type and an optional content id, and PTGOFactory turns it into a
 * PreloadBase or nothing. doWork and needsUpdate share the PT_PRELOAD_SUCCESSFUL flag: doWork
 * writes it only after a run with no failed task, and needsUpdate clears it when the config
 * changed and reports work whenever it is absent.
 */
package com.telrenia

import android.annotation.SuppressLint
import android.content.Context
import com.allevan.android.goevent.goframework.ota.OtaTask
import com.allevan.android.goevent.goframework.ota.OtaUpdateTask
import com.telrenia.module.ptcore.PTCore
import kotlinx.coroutines.runBlocking
import net.pelvevik.androidcolocator.logging.logDebug
import net.pelvevik.androidcolocator.logging.logError
import net.pelvevik.androidcolocator.preload.PreloadBase
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

class GOPTPreloadTask(
    private val context: Context,
    checkUrl: String,
    fetchUrl: String,
    key: String
) : OtaUpdateTask(context, checkUrl, fetchUrl, key) {
    // Each entry is either a path type or "pathType/contentId".
    private fun getPreloadFeatures(): List<String> = "discover,shows,artists,maps,tickets,url/100001,network,url/100002,playlist,infos".split(",")

    private fun getGoFactory() : PTGOFactory {
        return PTGOFactory.from(context)
    }

    private fun getPreferences() : EncryptedSharedPreferences {
        return EncryptedSharedPreferences("goevent", context)
    }

    @SuppressLint("ApplySharedPref")
    override fun doWork(): OtaTask.Status {
        val preloadTaskList = mutableListOf<PreloadBase>()

        for (feature in getPreloadFeatures()) {
            // With limit 2, "url/100001" gives ["url", "100001"] and "discover" gives
            // ["discover"]; any further slashes stay inside the id.
            val item = feature.split("/", limit = 2)
            val path: String
            val id: String?
            if (item.size > 1) {
                path = item[0]
                id = item[1]
            } else {
                path = feature
                id = null
            }

            // Path types the factory doesn't know are skipped, and a null result from
            // createPreload is dropped too, so the task list can be shorter than the feature list.
            if (getGoFactory().hasPathType(path)) {
                getGoFactory().createPreload(path, id)?.let {
                    logDebug("Preloading feature $feature")
                    preloadTaskList.add(it)
                }
            }
        }

        // Deeplink preloads go after the feature preloads, so they run later in the same pass.
        val preloadDeeplinks = PTCore.getInstance().getConfig().preloadDeeplinks
        preloadDeeplinks.forEach { deeplink ->
            getGoFactory().createPreloadFromDeeplink(deeplink)?.let {
                logDebug("Preloading deeplink $deeplink")
                preloadTaskList.add(it)
            }
        }

        // Each preload runs in its own try, so one failing task is logged and skipped and the flag
        // is not written; only an error outside a task reports ERROR.
        return try {
            logDebug("Running ${preloadTaskList.size} preload tasks")
            var failed = false
            preloadTaskList.forEach {
                try {
                    // runBlocking blocks this thread until the preload finishes, so the tasks run
                    // one after another in list order.
                    runBlocking {
                        it.run()
                    }
                } catch (error: Throwable) {
                    logError(error, "Preload failure")
                    failed = true
                }
            }
            // The flag is written only when every task ran, so needsUpdate asks for another
            // preload after a failure.
            if (!failed) getPreferences().putBoolean("PT_PRELOAD_SUCCESSFUL", true)
            logDebug("Preload complete")
            OtaTask.Status.DONE
        } catch (throwable: Throwable) {
            logError(throwable, "Error while running preload")
            OtaTask.Status.ERROR
        }
    }

    /**
     * Skipping reports DONE without touching the success flag.
     */
    override fun skipWork(): OtaTask.Status = OtaTask.Status.DONE

    override fun getPriority(): Int = 2

    override fun getTaskName(): String = "GOPTPreloadTask"

    @SuppressLint("ApplySharedPref")
    override fun needsUpdate(): Boolean {
        // The superclass decides whether the config changed.
        val configChanged = super.needsUpdate()

        if (configChanged) {
            // commit writes synchronously, so the flag is already gone when the check below runs.
            getPreferences().edit().remove("PT_PRELOAD_SUCCESSFUL").commit()
        }

        // Unchanged config with the flag present gives false; unchanged config after a failed run,
        // where no flag was written, gives true.
        return configChanged || !getPreferences().contains("PT_PRELOAD_SUCCESSFUL")
    }
}
