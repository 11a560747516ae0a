// Stand-in for the PT platform SDK's event pass module (not served here): its models.
package com.telrenia.module.eventpass.models

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.telrenia.module.ptcore.models.PTImage

enum class CodeType { QR, BARCODE }

/** The pass's look: background, the frame the QR code sits in, and the scanner's button. */
class PTEventPassTemplate(val background: PTImage, val qrCodeFrame: PTImage, val scannerTemplate: ScannerTemplate?)

class ScannerTemplate(val scanButton: ScanButton?)

class ScanButton(private val image: PTImage?) {
    fun getImage() = image
}

/** What the pass's code carries. */
class CodeSpec(val payload: String, val barcodeFormat: BarcodeFormat = BarcodeFormat.QR_CODE)

/** An image to load at a size. */
class ImgSpec(val img: PTImage, val width: Int, val height: Int)

class PositionedBitmap(val bitmap: Bitmap, val rect: Rect)

/** A loaded value or the error that stopped it. */
class DataWrapper<T> private constructor(val data: T?, val error: Throwable?) {
    constructor(data: T) : this(data, null)
    constructor(error: Throwable) : this(null, error)
}
