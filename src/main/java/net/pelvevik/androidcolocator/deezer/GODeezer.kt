package net.pelvevik.androidcolocator.deezer

import android.content.Context
import android.graphics.drawable.Drawable
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerCall
import kotlinx.coroutines.runBlocking
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/** The app's access to Deezer's public API, through the build's backend setting. */
class GODeezer private constructor(private val context: Context) {

    /**
     * The HTTP client comes from GCSyncService rather than a new one per instance.
     */
    private val client = GCSyncService.getOkHttpClient(context)

    /** The Deezer logo the app shows beside what it makes on Deezer. */
    class Logo(val drawable: Drawable?)

    val logo: Logo
        get() = Logo(GOImageManager.getInstance(context).getNamedDrawable("deezer_logo_black"))

    /** The JSON object at [url] of the Deezer API, or null when it cannot be had. */
    fun request(url: String): JSONObject? = try {
        // The given url goes through BuildEnvironment.url before the call. `use` closes the
        // response on every path.
        client.newCall(Request.Builder().url(BuildEnvironment.url(url)).build()).execute().use { response ->
            response.body?.string()?.takeIf { response.isSuccessful }?.let { JSONObject(it) }
        }
    } catch (e: IOException) {
        // Only I/O and JSON errors become null; any other exception reaches the caller.
        null
    } catch (e: JSONException) {
        null
    }

    /**
     * The tracks of the Deezer playlist at [url] (a deezer.com/playlist/<id> page) as the player
     * plays them: their previews. Empty when it cannot be had. Blocks: call it off the main thread.
     */
    fun playlistTracks(url: String): ArrayList<GOAudioTrackItem> {
        // ".../playlist/123?x=1" gives 123. No "/playlist/", no digits right after it, or a number
        // too large for a Long all give an empty list.
        val id = url.substringAfter("/playlist/", "").takeWhile { it.isDigit() }.toLongOrNull() ?: return ArrayList()
        // runBlocking holds the calling thread until the call ends; a null result counts as no
        // tracks.
        val tracks = runBlocking { DeezerCall.GetPlaylistTracks(id).call(context) } ?: emptyList()
        return tracks.mapTo(ArrayList()) { track ->
            GOAudioTrackItem(AudioType.AudioTypeDeezer, url).apply {
                setId(track.id.toInt())
                name = track.title
                artistName = track.artistName
                // Multiplied by 1000: 30 becomes 30000.
                duration = track.duration * 1000
                // The stream is the track's preview, not the full track.
                streamUrl = track.previewUrl
                externalUrl = track.link
            }
        }
    }

    companion object {
        @JvmStatic
        fun from(context: Context): GODeezer = GODeezer(context.applicationContext)
    }
}
