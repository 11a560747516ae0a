package com.allevan.android.goevent.root

import android.app.Application

/**
 * The app's Application class, named in the manifest; the app-wide managers hang off it.
 */
class GoeventApplication : Application()
