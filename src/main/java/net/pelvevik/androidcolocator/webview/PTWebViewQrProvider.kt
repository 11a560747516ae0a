/*
 * Holds the latest QR code in memory and saves it under the key "WebView_QR" on an IO coroutine.
 * When memory is empty, getQrCode falls back to the stored value.
 */
package net.pelvevik.androidcolocator.webview

import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.pelvevik.androidcolocator.qr.QrProvider
import net.pelvevik.androidcolocator.storage.WebStorage

open class PTWebViewQrProvider(val webStorage: WebStorage) : QrProvider {

    @Volatile
    private var qrCode: String = ""

    open fun newQr(qr: String) {
        qrCode = qr
        GlobalScope.launch(Dispatchers.IO) {
            webStorage.save("WebView_QR", qr)
        }
    }

    override suspend fun getQrCode(): String {
        // The empty string marks a code that has not been set yet.
        if (TextUtils.isEmpty(qrCode)) {
            qrCode = webStorage.load("WebView_QR")
        }

        return qrCode
    }
}
