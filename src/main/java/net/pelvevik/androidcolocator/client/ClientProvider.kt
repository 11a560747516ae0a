package net.pelvevik.androidcolocator.client

/** Tells which client (app and device) events come from. */
interface ClientProvider {
    /**
     * Nullable, so callers must handle a client that has no id.
     */
    val clientId: String?
    val clientInfo: Any
}
