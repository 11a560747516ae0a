/*
 * Stores the providers' tokens in one JSON-serialised bag under a single preference key; each
 * deposit or withdrawal reads the whole bag, changes one entry keyed by the enum name and writes
 * the whole bag back.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.content.SharedPreferences
import com.google.gson.Gson
import net.pelvevik.androidcolocator.bindings.PrefKeys

/**
 * The sign-in services' tokens, kept together in one stored [TokenBag].
 */
object AuthenticationTokenBag {

    enum class TokenProviderKey { Showclix }

    @JvmStatic
    fun depositToken(token: String, key: TokenProviderKey, preferences: SharedPreferences) {
        val bag = read(preferences)
        bag.tokens[key.name] = token
        preferences.edit().putString(PrefKeys.tokenBagKey(), Gson().toJson(bag)).apply()
    }

    @JvmStatic
    fun withdrawToken(key: TokenProviderKey, preferences: SharedPreferences): String? {
        val bag = read(preferences)
        // Withdrawal removes the token too, so a second withdrawal returns null.
        val token = bag.tokens.remove(key.name)
        preferences.edit().putString(PrefKeys.tokenBagKey(), Gson().toJson(bag)).apply()
        return token
    }

    /**
     * No stored bag reads as an empty one.
     */
    private fun read(preferences: SharedPreferences): TokenBag =
        preferences.getString(PrefKeys.tokenBagKey(), null)?.let { Gson().fromJson(it, TokenBag::class.java) }
            ?: TokenBag(HashMap())
}
