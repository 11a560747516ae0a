package net.pelvevik.androidcolocator.web2

/**
 * The outcome of one Weezevent session step, with the same codes as [BalanceListener.onFailure].
 */
interface RequestCallback {
    fun onSuccess()

    /**
     * error uses the same codes 1 to 3 as BalanceListener.
     */
    fun onFailure(error: Int)
}
