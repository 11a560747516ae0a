package net.pelvevik.androidcolocator.util

/** The element at [position], or null past the ends. */
fun <T> List<T>.getItem(position: Int): T? = getOrNull(position)
