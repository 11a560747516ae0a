package net.pelvevik.androidcolocator.tasks

import android.os.AsyncTask
import net.pelvevik.androidcolocator.deezer.GODeezer

/**
 * Finds the picture of a Deezer API object (an artist, an album: the URL given to execute) and
 * hands its address to the listener.
 */
@Suppress("DEPRECATION")
class DeezerImageTask(private val deezer: GODeezer, private val listener: Listener) : AsyncTask<String, Void, String?>() {

    interface Listener {
        fun onImageDownloaded(currentImage: String)
        fun onStartDownload()
    }

    /**
     * Runs on the main thread before the background work starts.
     */
    override fun onPreExecute() {
        listener.onStartDownload()
    }

    /**
     * Only the first URL is used. A null answer, or a missing or empty picture_big, gives null.
     */
    override fun doInBackground(vararg urls: String): String? =
        deezer.request(urls[0])?.optString("picture_big")?.takeIf { it.isNotEmpty() }

    /**
     * A null result calls neither listener method, so onStartDownload is then followed by no
     * completion call.
     */
    override fun onPostExecute(result: String?) {
        result?.let { listener.onImageDownloaded(it) }
    }
}
