/*
 * Holds tokens as a string-to-string map, with data-class equality and copy.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import java.util.HashMap

data class TokenBag(
    val tokens: HashMap<String, String>
)
