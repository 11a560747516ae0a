/*
 * Caches the signed-in member's tickets in memory. fetchTickets answers from the cache when it
 * holds a list; otherwise load reads the account's user id and token, calls the ticket endpoint on
 * a background thread and posts the result to the main thread. Only a successful load fills the
 * cache, and clearTickets empties it so the next fetch loads again.
 */
package com.allevan.android.goevent.goframework.showclix

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.provider.TicketProvider
import com.allevan.android.goevent.goframework.showclix.api.ShowclixTicketResponse
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowclixTicketsEndpoint
import com.google.gson.Gson
import net.pelvevik.androidcolocator.bindings.SingletonHolder
import net.pelvevik.androidcolocator.tickets.Ticket
import okhttp3.OkHttpClient
import java.io.IOException
import kotlin.concurrent.thread

/**
 * The signed-in Showclix member's tickets, fetched from the Showclix ticket API and kept until
 * refreshed or cleared.
 */
class ShowclixTicketProvider private constructor(context: Context) : TicketProvider {

    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * null means not loaded or cleared; an empty list is a real answer and is served from the
     * cache.
     */
    private var tickets: List<Ticket>? = null

    override fun fetchTickets(callback: (List<Ticket>) -> Unit) {
        val known = tickets
        if (known != null) {
            callback(known)
        } else {
            load(callback)
        }
    }

    /** Fetches the tickets again, for the account just signed in. */
    fun refresh() {
        // The callback does nothing, so the only effect is that a successful load replaces the
        // cached list.
        load {}
    }

    override fun clearTickets() {
        tickets = null
    }

    private fun load(callback: (List<Ticket>) -> Unit) {
        val account = FavoritesManager.getInstance(appContext)
        val userId = account.userId
        val token = account.token
        // Without both values the callback gets an empty list at once, on the calling thread, and
        // the cache stays unset.
        if (userId == null || token == null) {
            callback(emptyList())
            return
        }
        // Each load starts its own thread, so fetches made before the first answer each send a
        // request.
        thread {
            val loaded = try {
                OkHttpClient().newCall(ShowclixTicketsEndpoint(userId, token).buildGetRequest()).execute().use { response ->
                    if (!response.isSuccessful) null
                    else Gson().fromJson(response.body?.string(), ShowclixTicketResponse::class.java)?.tickets()
                }
            } catch (e: IOException) {
                null
            }
            // The cache is written on the main thread; a failed load (non-2xx status or
            // IOException) keeps the old cache and hands the callback an empty list.
            mainHandler.post {
                loaded?.let { tickets = it }
                callback(loaded ?: emptyList())
            }
        }
    }

    companion object : SingletonHolder<ShowclixTicketProvider, Context>({ ShowclixTicketProvider(it) })
}
