// Stand-in for the PT platform SDK (not served here): the settings its modules keep.
package net.pelvevik.androidcolocator.storage

/** The PT modules' settings: whether a key is set, and int and flag values. */
class ModuleSettings(private val prefs: android.content.SharedPreferences) {
    suspend fun contains(key: String) = prefs.contains(key)
    suspend fun getInt(key: String) = prefs.getInt(key, 0)
    suspend fun getBoolean(key: String) = prefs.getBoolean(key, false)
    suspend fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    suspend fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
