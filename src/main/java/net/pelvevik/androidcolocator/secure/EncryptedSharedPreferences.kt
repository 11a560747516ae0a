/*
 * Presents a SharedPreferences file, and a preference data store, whose keys and values are stored
 * only as cipher strings. Each put runs the key and value through the cipher and writes them
 * through an inner editor. Each typed getter encrypts the lookup key, reads a string, decrypts it
 * and then parses it, so numbers and booleans are kept as encrypted strings and string sets as
 * sets of encrypted items. Before each typed read, an entry still held under its plain key is
 * moved to encrypted form, so a plain file is converted one key at a time as it is read.
 */
package net.pelvevik.androidcolocator.secure

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.preference.PreferenceDataStore

/**
 * An encrypted implementation of SharedPreferences which wraps a regular SharedPreferences file.
 */
class EncryptedSharedPreferences(
    private val prefFileName: String?,
    context: Context
) : PreferenceDataStore(), SharedPreferences {
    /**
     * Chosen by openPrefs, which reads prefFileName; this works because constructor properties are
     * set before body initializers run.
     */
    private val sharedPreferences: SharedPreferences = openPrefs(context)
    /**
     * Lookups by encrypted key only find an entry if encrypting the same key yields the same
     * string every time, so every read, write and the editor depend on that.
     */
    private val cipher: CipherWrapper = CipherWrapper(context)

    override fun contains(key: String): Boolean {
        // A key still stored in plain form is not found here, since contains does not run
        // migrateEntry.
        return sharedPreferences.contains(cipher.encrypt(key))
    }

    override fun edit(): SharedPreferences.Editor {
        return EncryptedEditor()
    }

    /**
     * Every value comes back as a string, whatever type was put, because typed entries are stored
     * as encrypted strings; entries whose key or value decrypts to null are dropped.
     */
    override fun getAll(): Map<String, *> {
        val preferencesToCheck = sharedPreferences.all
        val finalMap: MutableMap<String, String?> = HashMap(preferencesToCheck.size)
        for ((keyStr, value) in preferencesToCheck) {
            try {
                val key = cipher.decrypt(keyStr)
                val valueStr = cipher.decrypt(value as String)
                if (key != null && valueStr != null) {
                    finalMap[key] = valueStr
                }
            } catch (e: Exception) {
                // Reached for a string set, where the cast to String fails, or when decryption
                // throws; the stored key and the value's text are kept as they are, so the map can
                // mix stored and decrypted keys.
                finalMap[keyStr] = value.toString()
            }
        }
        return finalMap
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        // Runs first so a value still under its plain key is re-stored encrypted before the
        // encrypted key is looked up; without it the first read of an unconverted entry would
        // return defValue.
        migrateEntry(key, defValue)
        val encryptedValue = sharedPreferences.getString(cipher.encrypt(key), null)
        return if (encryptedValue != null) {
            try {
                val v = cipher.decrypt(encryptedValue)
                // String.toBoolean gives true only for "true" in any case, so any other decrypted
                // text, e.g. "yes", reads as false rather than defValue.
                v?.toBoolean() ?: defValue
            } catch (e: NumberFormatException) {
                throw ClassCastException(e.message)
            }
        } else {
            defValue
        }
    }

    override fun getFloat(key: String, defValue: Float): Float {
        migrateEntry(key, defValue)
        val encryptedValue = sharedPreferences.getString(cipher.encrypt(key), null)
        return if (encryptedValue != null) {
            try {
                val v = cipher.decrypt(encryptedValue)
                // A null decryption result falls back to defValue.
                v?.toFloat() ?: defValue
            } catch (e: NumberFormatException) {
                throw ClassCastException(e.message)
            }
        } else {
            defValue
        }
    }

    override fun getInt(key: String, defValue: Int): Int {
        migrateEntry(key, defValue)
        val encryptedValue = sharedPreferences.getString(cipher.encrypt(key), null)
        return if (encryptedValue != null) {
            try {
                val v = cipher.decrypt(encryptedValue)
                v?.toInt() ?: defValue
            } catch (e: NumberFormatException) {
                // A parse failure is reported as ClassCastException, as SharedPreferences getters
                // do for a value of another type; e.g. after putString("n", "abc"), getInt("n", 0)
                // decrypts "abc", toInt fails and this throws.
                throw ClassCastException(e.message)
            }
        } else {
            defValue
        }
    }

    override fun getLong(key: String, defValue: Long): Long {
        migrateEntry(key, defValue)
        val encryptedValue = sharedPreferences.getString(cipher.encrypt(key), null)
        return if (encryptedValue != null) {
            try {
                val v = cipher.decrypt(encryptedValue)
                v?.toLong() ?: defValue
            } catch (e: NumberFormatException) {
                throw ClassCastException(e.message)
            }
        } else {
            defValue
        }
    }

    override fun getString(key: String, defValue: String?): String? {
        migrateEntry(key, defValue)
        val encryptedValue = sharedPreferences.getString(cipher.encrypt(key), null)
        // The cipher is called even when nothing is stored; its result is used only when an
        // encrypted value exists.
        val v = cipher.decrypt(encryptedValue)
        return if (encryptedValue != null) {
            v
        } else {
            defValue
        }
    }

    /**
     * Builds a fresh set of decrypted items, leaving out any item that decrypts to null; with no
     * stored set, the caller's defValues object itself is returned.
     */
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? {
        migrateEntry(key, defValues)
        val setToCheck = sharedPreferences.getStringSet(cipher.encrypt(key), null)
        var finalSet: Set<String>? = defValues

        if (setToCheck != null) {
            val newSet = HashSet<String>(setToCheck.size)
            finalSet = newSet

            for (setValue in setToCheck) {
                val newSetVal = cipher.decrypt(setValue)
                if (newSetVal != null) {
                    newSet.add(newSetVal)
                }
            }
        }
        return finalSet
    }

    /**
     * Listeners see changes to the wrapped file, so the key they receive is the stored, encrypted
     * one; decryptKey turns it back.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun putLong(key: String, value: Long) {
        // Each data store put opens its own editor and applies it asynchronously, so separate puts
        // are not batched.
        edit().putLong(key, value).apply()
    }

    /**
     * Gives the key as it is stored in the wrapped file, the same string that contains and the
     * getters look up.
     */
    fun encryptKey(key: String): String? {
        return cipher.encrypt(key)
    }

    override fun putInt(key: String, value: Int) {
        edit().putInt(key, value).apply()
    }

    fun getStringNonNull(key: String, defValue: String?): String {
        // Throws NullPointerException when the key is absent and defValue is null, or when the
        // stored value decrypts to null.
        return getString(key, defValue)!!
    }

    override fun putBoolean(key: String, value: Boolean) {
        edit().putBoolean(key, value).apply()
    }

    override fun putStringSet(key: String, values: Set<String?>?) {
        edit().putStringSet(key, values).apply()
    }

    override fun putString(key: String, value: String?) {
        edit().putString(key, value).apply()
    }

    private fun openPrefs(context: Context): SharedPreferences {
        // TextUtils.isEmpty treats null and "" alike, so either one selects the app's default
        // preferences file.
        return if (TextUtils.isEmpty(prefFileName)) {
            PreferenceManager.getDefaultSharedPreferences(context)
        } else {
            context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)
        }
    }

    // Re-stores a value that still sits under its plain key in encrypted form
    private fun migrateEntry(key: String, value: Any?) {
        // The plain value is read with the getter matching the type of the caller's default; a
        // null default reads it as stored.
        if (isEncryptedKey(key)) {
            var existingValue: Any? = null
            // The default only picks which getter reads the plain entry; if the entry holds
            // another type, the platform getter throws ClassCastException, which reaches the
            // caller.
            if (value is Boolean) {
                existingValue = sharedPreferences.getBoolean(key, value)
            } else if (value is String) {
                existingValue = sharedPreferences.getString(key, value)
            } else if (value is Float) {
                existingValue = sharedPreferences.getFloat(key, value)
            } else if (value is Long) {
                existingValue = sharedPreferences.getLong(key, value)
            } else if (value is Int) {
                existingValue = sharedPreferences.getInt(key, value)
            } else if (value is MutableSet<*>) {
                existingValue = sharedPreferences.getStringSet(key, value as MutableSet<String>)
            } else if (value == null) {
                existingValue = sharedPreferences.all[key]
            }

            (edit() as EncryptedEditor)
                .removeRaw(key)
                .also { editor ->
                    if (existingValue is Boolean) {
                        // Removing the plain key and writing the encrypted entry share one editor
                        // and one apply, so both take effect together; if existingValue matches
                        // none of these types, for example null, the plain entry is only removed.
                        editor.putBoolean(key, existingValue)
                    } else if (existingValue is String) {
                        editor.putString(key, existingValue)
                    } else if (existingValue is Float) {
                        editor.putFloat(key, existingValue)
                    } else if (existingValue is Long) {
                        editor.putLong(key, existingValue)
                    } else if (existingValue is Int) {
                        editor.putInt(key, existingValue)
                    } else if (existingValue is MutableSet<*>) {
                        editor.putStringSet(key, existingValue as MutableSet<String>)
                    }
                }.apply()
        }
    }

    private fun isEncryptedKey(key: String): Boolean {
        // True when the key exists exactly as given in the wrapped file and the cipher does not
        // take it for ciphertext, that is, when the entry is still plain; this is the condition
        // under which migrateEntry acts.
        return sharedPreferences.contains(key) && !cipher.isEncrypted(key)
    }

    fun decryptKey(key: String): String? {
        // Inverse of encryptKey; turns a stored key, such as one from getAll or a listener, back
        // into the caller's key.
        return cipher.decrypt(key)
    }

    /**
     * Encrypts every key and value before passing it to one editor of the wrapped file; numbers
     * and booleans go in as encrypted strings of their toString form, e.g. putInt("n", 5) stores
     * the encrypted "5" under the encrypted "n". Changes stay pending until apply or commit.
     */
    inner class EncryptedEditor : SharedPreferences.Editor {
        private val delegate: SharedPreferences.Editor? = sharedPreferences.edit()

        fun removeRaw(key: String?): SharedPreferences.Editor {
            // Removes the key exactly as given, without encrypting it; migrateEntry uses this to
            // drop a plain entry, which remove would miss because it encrypts the key first.
            delegate?.remove(key)
            return this
        }

        override fun apply() {
            delegate?.apply()
        }

        override fun clear(): SharedPreferences.Editor {
            // Clears the whole wrapped file, plain and encrypted entries alike.
            delegate?.clear()
            return this
        }

        override fun commit(): Boolean {
            // Reports false when there is no delegate editor.
            return delegate?.commit() ?: false
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            delegate?.let {
                it.putString(
                    cipher.encrypt(key),
                    cipher.encrypt(value.toString())
                )
            }
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            delegate?.let {
                it.putString(
                    cipher.encrypt(key),
                    cipher.encrypt(value.toString())
                )
            }
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            delegate?.let {
                it.putString(
                    cipher.encrypt(key),
                    cipher.encrypt(value.toString())
                )
            }
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            delegate?.let {
                it.putString(
                    cipher.encrypt(key),
                    cipher.encrypt(value.toString())
                )
            }
            return this
        }

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            delegate?.let {
                it.putString(
                    cipher.encrypt(key),
                    cipher.encrypt(value)
                )
            }
            return this
        }

        @TargetApi(11)
        override fun putStringSet(
            key: String,
            values: Set<String?>?
        ): SharedPreferences.Editor {
            // A null set is passed on as null; items whose encryption yields null are left out of
            // the stored set.
            var newSet: MutableSet<String?>? = null
            if (values != null) {
                newSet = HashSet(values.size)
                for (setItem in values) {
                    val encryptedSetItem = cipher.encrypt(setItem)
                    if (encryptedSetItem != null) newSet?.add(encryptedSetItem)
                }
            }
            delegate?.let { it.putStringSet(cipher.encrypt(key), newSet) }
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            // Removes only the encrypted form, so an entry still under its plain key stays in the
            // file.
            delegate?.remove(cipher.encrypt(key))
            return this
        }
    }
}
