package com.allevan.android.goevent.goframework.authentication.provider.magiclink;

import com.allevan.android.goevent.goframework.showclix.api.MagicLinkService;

/**
 * A ticketing service that signs users in with a link sent by e-mail.
 */
public interface MagicLinkProvider {
    /**
     * The service through which this provider signs the user in.
     */
    MagicLinkService getService();
}
