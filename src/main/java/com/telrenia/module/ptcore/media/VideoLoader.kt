/*
 * Downloads a video through Glide's download-only path on a background dispatcher and returns the
 * file. Given a view, it also shows the file on the main thread.
 */
package com.telrenia.module.ptcore.media

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoLoader(private val context: Context) {

    suspend fun load(url: Uri, view: PTMediaView? = null) : File {
        return withContext(Dispatchers.Default) {
            val future = Glide
                .with(context)
                .downloadOnly()
                .load(url)
                .submit()
            // get blocks this Default thread until the download ends or throws.
            val file = future.get()

            view?.let {
                GlobalScope.launch(Dispatchers.Main){
                    view.showVideo(Uri.fromFile(file))
                }
            }

            file
        }
    }

    fun loadAsync(url: Uri, view: PTMediaView?) {
        GlobalScope.launch {
            load(url, view)
        }
    }
}
