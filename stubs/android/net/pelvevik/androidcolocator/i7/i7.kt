// Stand-in for the PT platform SDK (not served here; its shrunk names kept): the web storage
// provider (a), which gives each project its storage, kept in shared preferences (c).
package net.pelvevik.androidcolocator.i7

import android.content.Context
import net.pelvevik.androidcolocator.storage.WebStorage

interface a {
    fun a(projectId: String): WebStorage
}

class c(private val context: Context) : a {
    override fun a(projectId: String): WebStorage = object : WebStorage {
        private val prefs = context.getSharedPreferences("pt_web_$projectId", Context.MODE_PRIVATE)
        override fun save(key: String, value: String) = prefs.edit().putString(key, value).apply()
        override fun load(key: String): String = prefs.getString(key, "") ?: ""
    }
}

/** The PT modules' settings: whether a key is set, and int and flag values. */
class b(private val prefs: android.content.SharedPreferences) {
    suspend fun c(key: String) = prefs.contains(key)
    suspend fun b(key: String) = prefs.getInt(key, 0)
    suspend fun d(key: String) = prefs.getBoolean(key, false)
    suspend fun a(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    suspend fun a(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
