/*
 * Points the base OTA loader at the main project's storage: both overrides resolve the resource
 * and temporary image paths through GOFileUtils using the inherited mContext.
 */
package com.allevan.android.goevent.modules.multiproject

import android.content.Context
import com.allevan.android.goevent.goframework.ota.OtaLoader
import net.pelvevik.androidcolocator.utils.GOFileUtils

class MainProjectOtaLoader(context: Context, url: String, projectVersion: String, projectToken: String): OtaLoader(context, url, projectVersion, projectToken) {
  override fun resourcePath(): String {
    return GOFileUtils.getMainProjectResourcePath(mContext)
  }

  override fun tempImagePath(): String {
    return GOFileUtils.getMainProjectTempImagePath(mContext)
  }
}
