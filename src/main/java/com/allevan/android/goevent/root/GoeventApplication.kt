package com.allevan.android.goevent.root

import android.app.Application
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.database.GOSQLiteProvider

/**
 * The app's Application class, named in the manifest; the app-wide managers hang off it.
 */
class GoeventApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Opens (on first start: builds) the bundled festival data, and sets up the text
        // manager that context-free text lookups use.
        GOSQLiteProvider.getInstance(this).database
        TextManager.getInstance(this)
    }
}
