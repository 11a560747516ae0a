package net.pelvevik.androidcolocator.streaming

/** A screen that works with the user's streaming service. */
interface StreamingServiceInterface
