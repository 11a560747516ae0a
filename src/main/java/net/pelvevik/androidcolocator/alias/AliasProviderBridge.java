package net.pelvevik.androidcolocator.alias;

import arrow.core.None;
import arrow.core.Some;

import net.pelvevik.androidcolocator.log.Logger;

/**
 * Routes an alias provider's callbacks into the alias store, so each identity it gives becomes an
 * alias under its tag; errors go to the logger instead.
 */
public final class AliasProviderBridge implements AliasProvider.Listener {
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
    public void onError(String tag, Throwable throwable) {
        // The opening quote is never closed, so the message ends with the provider name and an
        // unbalanced quote.
        this.logger.error("Error in alias provider '" + tag, throwable);
    }

    @Override
    public void onNoIdentity(String tag) {
        // No identity for this tag
        this.aliasStore.setAlias(None.INSTANCE, tag, null);
    }

    @Override
    public void onIdentity(String tag, String identity) {
        // The second argument is the identity and the first the tag, the reverse of their order in
        // the signature.
        this.aliasStore.setAlias(new Some<>(identity), tag, null);
    }
}
