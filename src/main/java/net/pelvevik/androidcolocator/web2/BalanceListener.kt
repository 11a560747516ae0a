package net.pelvevik.androidcolocator.web2

/**
 * Hears the Weezevent cashless balance: the total in currency units, or why it could not be had
 * (1 no token from the session, 2 no session from the token, 3 not signed in).
 */
interface BalanceListener {
    /**
     * Currency units, not cents: a credit of 2550 arrives as 25.5.
     */
    fun onBalanceUpdated(balance: Float)

    /**
     * statusCode is one of codes 1 to 3 listed above.
     */
    fun onFailure(statusCode: Int)
}
