package net.pelvevik.androidcolocator.webview

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Both callbacks are optional; a null callback silently drops page-finished or error events.
 */
class RegistrationWebViewClient(private val pageFinishedCallback: ((String) -> Unit)?, private val errorCallback: ((Int, String) -> Unit)?) : WebViewClient() {

    var allowedUrls : List<String>? = null

    override fun onPageFinished(view: WebView?, url: String) {
        super.onPageFinished(view, url)
        pageFinishedCallback?.let { it(url) }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        errorCallback?.let { it(errorCode, failingUrl) }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        // Only URLs in allowedUrls open externally via ACTION_VIEW and return true; a null list
        // keeps every link inside the WebView.
        return if (allowedUrls?.contains(url) == true) {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            true
        } else {
            false
        }
    }

    /**
     * Newer error callback; it reports the request URL, not only the failing page URL. The
     * platform's own version would hand a page's error on to the older callback above as well, so
     * it is not called: one failure, one report.
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
        errorCallback?.let { it(error.errorCode, request.url.toString()) }
    }

    /**
     * HTTP errors reuse errorCallback with the status code, so a 404 looks the same as a load
     * error code.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        errorCallback?.let { it(errorResponse.statusCode, request.url.toString()) }
    }

}
