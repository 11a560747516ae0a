/*
 * Converts integer lists to and from comma-separated text without spaces.
 */
package net.pelvevik.androidcolocator.json

/**
 * Empty input yields an empty list; a non-numeric piece throws NumberFormatException.
 */
fun parseIntList(string: String): List<Int> =
    if (string != "") string.split(",").map { it.toInt() } else emptyList()

fun joinIntList(value: List<Int>): String = value.joinToString(",")
