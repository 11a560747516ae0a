/*
 * Shows a page in a WebView that has JavaScript and DOM storage enabled. On API 21 and up it also
 * blocks mixed content. Setup runs in a fixed order: onCreateView assigns wv, then
 * onActivityCreated gets the view model and calls setupModuleFragment, which needs both. The URL
 * comes from the fragment arguments, and any remaining placeholders are filled from the PTCore
 * config. Results and errors are handed to the WebViewHost activity through checkAttachedActivity.
 */
package net.pelvevik.androidcolocator.ptwebview

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PtBaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import net.pelvevik.androidcolocator.logging.logTrace
import net.pelvevik.androidcolocator.host.WebViewHost
import net.pelvevik.androidcolocator.registration.PTWebRegData
import net.pelvevik.androidcolocator.webview.RegistrationWebViewClient
import net.pelvevik.androidcolocator.webview.PTWebViewInterface

public open class PTWebViewFragment : PtBaseFragment() {
  /**
   * Assigned in onActivityCreated just before setupModuleFragment, which reads it for the
   * JavaScript interface.
   */
  private lateinit var viewModel: PTWebViewModel

  /**
   * Reading this before onCreateView runs throws UninitializedPropertyAccessException.
   */
  protected lateinit var wv: WebView

  /**
   * Overrides still need wv and viewModel to be initialized when this runs.
   */
  protected open fun setupModuleFragment() {
    wv.apply {
      val webSettings = this.settings
      webSettings.javaScriptEnabled = true
      webSettings.domStorageEnabled = true
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // mixedContentMode exists only from API 21, so the version check keeps older devices from
        // calling it.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
      }

      // Network or page errors reported by the client go to handleError, which passes them on to
      // the host.
      val ptAuthWebViewClient = RegistrationWebViewClient(
        null,
        { code, description -> handleError(code, description) },
      )

      // The split does not trim, so "a, b" keeps a leading space in " b". When the argument is
      // missing, the list is null.
      val externalLinks = arguments?.getString("EXTERNAL_BROWSER_LINKS")?.split(",")
      ptAuthWebViewClient.allowedUrls = externalLinks
      this.webViewClient = ptAuthWebViewClient

      // Exposes the event client and the result callback to the page's JavaScript
      this.addJavascriptInterface(PTWebViewInterface(viewModel.getEventClient(), this@PTWebViewFragment::handleResult), "PTWebViewInterface")
    }

    // getWebUrl suspends, so it runs in a coroutine that is cancelled with the fragment's
    // lifecycle. A null URL loads nothing.
    lifecycleScope.launch(Dispatchers.Main) {
      getWebUrl()?.let { getWebView().loadUrl(BuildEnvironment.url(it)) }
    }

    // Dispatchers.Main posts the coroutine, so this refresh runs before the URL load starts.
    refreshActivity()
  }

  protected open suspend fun getWebUrl(): String? {
    val url = arguments?.getString("URL")
    // Only URLs that contain "{" are formatted. A URL without it is returned as is and gets no
    // deviceId appended.
    return if (url?.contains("{") == true) {
      formatUrl(url)
    } else {
      url
    }
  }

  public fun loadUrl(url: String){
    checkAttachedActivity<WebViewHost> {
      resetState()
      loadUrl(url)
    }
  }

  public fun refreshActivity(){
    checkAttachedActivity<WebViewHost> {
      refresh()
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // When there is no activity, setup is skipped, so the page is never loaded.
    if(activity == null){
      logTrace("Broken activity state")
      return
    }
    // The model is scoped to this fragment and survives configuration changes.
    viewModel = ViewModelProviders.of(this).get(PTWebViewModel::class.java)
    setupModuleFragment()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.ptwebview_fragment, container, false)
    wv = view.findViewById(R.id.ptwebviewWV)
    return view
  }

  /**
   * Passes the registration result to the host activity
   */
  protected open fun handleResult(response: PTWebRegData) {
    checkAttachedActivity<WebViewHost> {
      showResult(response, null)
    }
  }

  /**
   * Forwards the error to the host activity
   */
  public fun handleError(code: Int, description: String) {
    checkAttachedActivity<WebViewHost> {
      showError(code, description)
    }
  }

  /**
   * Replaces the qrCode, subprojectName and deviceId placeholders and appends the deviceId when the URL has no query
   */
  protected suspend fun formatUrl(url: String): String {
    // Both values come from the PTCore singleton's config at call time.
    val qrCode = PTCore.getInstance().getConfig().getEventClient().getQrCode()
    val deviceId = PTCore.getInstance().getConfig().getTransport().getDeviceId()
    val subprojectName = arguments?.getString("SUBPROJECT_NAME")

    // A missing subproject name becomes an empty string. For example, ".../r/{qrCode}" with qrCode
    // Q1 and deviceId D9 becomes ".../r/Q1?deviceId=D9".
    var formattedURL = url.replace("{qrCode}", qrCode)
      .replace("{subprojectName}", subprojectName ?: "")
      .replace("{deviceId}", deviceId)

    // A URL that already has a query, such as "r?c={qrCode}", gets no deviceId appended.
    if (!formattedURL.contains("?")) {
      formattedURL += "?deviceId=$deviceId"
    }

    return formattedURL
  }

  protected fun getWebView(): WebView {
    return wv
  }
}
