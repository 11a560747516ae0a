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
