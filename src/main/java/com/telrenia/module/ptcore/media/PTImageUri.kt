package com.telrenia.module.ptcore.media

import android.content.Context
import android.net.Uri
import com.telrenia.module.ptcore.models.PTImage
import net.pelvevik.androidcolocator.bindings.BuildEnvironment

/**
 * The image's address: its resource, its url (through the local-server setting) or its uri; a
 * plain colour has none.
 */
fun PTImage.toUri(context: Context): Uri? = when (this) {
    is PTImage.Local -> Uri.parse("android.resource://${context.packageName}/$res")
    is PTImage.FromUrl -> Uri.parse(BuildEnvironment.url(url))
    is PTImage.FromUri -> uri
    is PTImage.Color -> null
}
