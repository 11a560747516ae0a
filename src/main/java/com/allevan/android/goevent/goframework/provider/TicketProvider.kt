package com.allevan.android.goevent.goframework.provider

import net.pelvevik.androidcolocator.tickets.Ticket

/**
 * A ticketing service holding the signed-in user's tickets.
 */
interface TicketProvider {
    /** Hands the user's tickets to [callback], on the main thread. */
    fun fetchTickets(callback: (List<Ticket>) -> Unit)

    /** Forgets the tickets (the user signed out). */
    fun clearTickets()
}
