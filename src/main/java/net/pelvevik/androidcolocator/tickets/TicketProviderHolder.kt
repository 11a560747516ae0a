/*
 * Chooses the ticket provider and starts ticket refreshes. providerType is fixed to the enum's
 * single value, so the when needs no else branch. refreshTickets acts only while FavoritesManager
 * reports a connected account. It posts the refresh to the main looper, so the refresh runs on the
 * main thread after the current work, whichever thread called it.
 */
package net.pelvevik.androidcolocator.tickets

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.provider.TicketProvider
import com.allevan.android.goevent.goframework.showclix.ShowclixTicketProvider

object TicketProviderHolder {

    //Whichever Event Ticket provider we're using
    private val providerType = ProviderType.Showclix

    /**
     * Returns the appropriate ticket provider depending on the ticketing engine in use
     */
    fun getTicketProvider(context: Context): TicketProvider? {
        return when (providerType) {
            ProviderType.Showclix -> ShowclixTicketProvider.from(context)
        }
    }

    /**
     * Updates the status of tickets for showclix provider
     */
    fun refreshTickets(context: Context) {
        val favoritesManager = FavoritesManager.getInstance(context)
        if (favoritesManager.isConnected) {
            val ticketProvider = getTicketProvider(context)
            // The safe cast gives null for any other provider class, and the posted runnable then
            // does nothing.
            val showclixTicketProvider = ticketProvider as? ShowclixTicketProvider
            val handler = Handler(Looper.getMainLooper())
            handler.post(ProviderRefreshRunnable(showclixTicketProvider))
        }
    }

    private class ProviderRefreshRunnable(private val provider: ShowclixTicketProvider?) : Runnable {
        override fun run() {
            provider?.refresh()
        }
    }

    enum class ProviderType {
        Showclix
    }
}
