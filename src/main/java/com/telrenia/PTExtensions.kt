/*
 * Extension helpers that link string config values, URIs and URL providers to PTCore objects.
 * fetchTags fetches event tags in the background, upper-cases them and stores them as JSON in a
 * custom store value, dispatched on the main thread.
 */
package com.telrenia

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.store.SetCustomValue
import com.allevan.android.goevent.modules.store.StoreManager
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.api.templates.fetchers.PTRemoteTemplateFetcher
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.pelvevik.androidcolocator.logging.logDebug
import net.pelvevik.androidcolocator.logging.logError

/**
 * Null or empty input gives no fetcher; any other string becomes a remote template fetcher.
 */
fun String?.createTemplateFetcher(): IJsonConfigFetcher? =
  if (isNullOrEmpty()) {
    null
  } else {
    PTRemoteTemplateFetcher(this)
  }

/**
 * A parse exception is logged and turned into null instead of propagating.
 */
fun String.parseUri(): Uri? =
  try {
    Uri.parse(this)
  } catch (e: Exception) {
    logError(e, "Failed to parse Uri: $this")
    null
  }

fun Hub.buildRequest(provider: UrlPathProvider, eventAccessToken: String? = null): net.pelvevik.androidcolocator.ptwebview.PTWebViewFragment =
  createWebViewFragment(provider.getUrlPath(), eventAccessToken)

/**
 * Fire-and-forget: the caller gets no job or result, and forceRefresh is passed straight to the
 * event client.
 */
fun fetchTags(forceRefresh: Boolean) {
  GlobalScope.launch(Dispatchers.Default) {
    val tags = PTCore.getInstance().getConfig().getEventClient().fetchTags(forceRefresh)
    // An empty tag list dispatches nothing, so the previously stored value stays.
    if (tags.isNotEmpty()) {
      // Tags ["vip", "", "crew"] become ["VIP", "CREW"]; the case mapping follows the device's
      // default locale.
      val tagsArray =
        tags
          .filter {
            it.isNotEmpty()
          }
          .map {
            it.uppercase(Locale.getDefault())
          }
      // The store key for the custom value is a text looked up from TextManager.
      val tagsIdentifier =
        TextManager
          .getInstance(
            PTCore.getInstance().context,
          ).getString(813808)
      val tagsJson = Gson().toJson(tagsArray)
      val setCustomValue = SetCustomValue(tagsIdentifier, tagsJson)
      logDebug("tags equal " + tagsJson)
      // The coroutine runs on Dispatchers.Default, so the dispatch is posted to the main looper.
      Handler(Looper.getMainLooper()).post {
        StoreManager
          .from(
            PTCore.getInstance().context,
          ).store
          .dispatch(setCustomValue)
      }
    }
  }
}
