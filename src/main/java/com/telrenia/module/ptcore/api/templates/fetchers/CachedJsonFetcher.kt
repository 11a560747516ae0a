package com.telrenia.module.ptcore.api.templates.fetchers

import com.telrenia.module.ptcore.PTCore

abstract class CachedJsonFetcher(
    val path: String
) : IJsonConfigFetcher {

    // Serves the cached copy when present, otherwise loads the config and caches it
    override suspend fun fetchConfig(): String {
        // The cache key is the path, so two fetchers with the same path share one cached entry.
        PTCore.getInstance().storage.openStore(CACHE_STORE).run {
            // A failing load throws before anything is stored, so a failed fetch leaves no cache
            // entry.
            return if (contains(path)) get(path) else loadConfig().also {
                this[path] = it
            }
        }
    }

    abstract suspend fun loadConfig(): String

    companion object {
        private const val CACHE_STORE = "cache_json"
    }
}
