package com.allevan.android.goevent.goframework.provider

/**
 * Base of the providers that build whole list entries (headers, cells) rather than bare rows.
 */
abstract class BaseProvider {

    /** Receives what a provider built; each provider names its own delivery method. */
    interface ProviderListener
}
