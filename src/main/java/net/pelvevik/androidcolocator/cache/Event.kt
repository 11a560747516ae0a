package net.pelvevik.androidcolocator.cache

/** An analytics event as the SDK stores it: the key it is kept under, and its attributes. */
class Event(val key: String, val attributes: Map<String, String>?)
