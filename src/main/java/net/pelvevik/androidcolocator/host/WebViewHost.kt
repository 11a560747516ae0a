package net.pelvevik.androidcolocator.host

import net.pelvevik.androidcolocator.registration.PTWebRegData

/**
 * An activity hosting a PT web view, told of its page loads, registration result and errors.
 */
interface WebViewHost {
    fun resetState()
    fun loadUrl(url: String)
    fun refresh()
    /**
     * extras has no fixed type; its meaning is up to the caller.
     */
    fun showResult(result: PTWebRegData, extras: Any?)
    fun showError(code: Int, description: String)
}
