// Stand-in for the PT platform SDK (not served here): the web storage provider, which gives each
// project its storage, kept in shared preferences (SharedPrefsWebStorageProvider).
package net.pelvevik.androidcolocator.storage

import android.content.Context

interface WebStorageProvider {
    fun getStorage(projectId: String): WebStorage
}

class SharedPrefsWebStorageProvider(private val context: Context) : WebStorageProvider {
    override fun getStorage(projectId: String): WebStorage = object : WebStorage {
        private val prefs = context.getSharedPreferences("pt_web_$projectId", Context.MODE_PRIVATE)
        override fun save(key: String, value: String) = prefs.edit().putString(key, value).apply()
        override fun load(key: String): String = prefs.getString(key, "") ?: ""
    }
}
