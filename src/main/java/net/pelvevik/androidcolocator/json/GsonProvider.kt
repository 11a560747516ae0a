package net.pelvevik.androidcolocator.json

import com.google.gson.Gson

/** The app's one Gson. */
object GsonProvider {
    /**
     * A Gson is thread-safe once built, so this one instance is shared.
     */
    val gson = Gson()
}
