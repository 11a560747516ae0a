package net.pelvevik.androidcolocator.alias;

import arrow.core.None;
import arrow.core.Some;

import net.pelvevik.androidcolocator.logging.BaseLogger;
import net.pelvevik.androidcolocator.log.Logger;

/**
 * Routes log-sink callbacks into the alias store, so every logged message becomes an alias tag;
 * errors go to the logger instead.
 */
public final class AliasProviderBridge implements BaseLogger.LogSink {
    private final AliasStore aliasStore;
    private final Logger logger;

    public AliasProviderBridge(
        AliasStore aliasStore,
        Logger logger
    ) {
        this.aliasStore = aliasStore;
        this.logger = logger;
    }

    @Override
    public void onError(String str, Throwable th) {
        // The opening quote is never closed, so the message ends with the provider name and an
        // unbalanced quote.
        this.logger.error("Error in alias provider '" + str, th);
    }

    @Override
    public void onMessage(String str) {
        // No identity for this tag
        this.aliasStore.setAlias(None.INSTANCE, str, null);
    }

    @Override
    public void onTaggedMessage(String str, String str2) {
        // The second argument is the identity and the first the tag, the reverse of their order in
        // the signature.
        this.aliasStore.setAlias(new Some<>(str2), str, null);
    }
}
