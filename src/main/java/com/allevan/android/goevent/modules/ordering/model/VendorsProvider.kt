package com.allevan.android.goevent.modules.ordering.model

/** Where the vendors and their menus come from. */
abstract class VendorsProvider {
    /** Loads the vendors by id; the callback gets them, or null and an error. */
    abstract fun loadVendors(callback: (vendors: HashMap<String, Vendor>?, error: String?) -> Unit)
}
