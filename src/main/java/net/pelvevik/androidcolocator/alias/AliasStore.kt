package net.pelvevik.androidcolocator.alias

import arrow.core.Option
import java.util.Date

/** Keeps the user's aliases: an identity (or none) under each tag. */
interface AliasStore {
    /**
     * With no expiry given, null is passed.
     */
    fun setAlias(identity: Option<String>, tag: String, expiry: Date? = null)
}
