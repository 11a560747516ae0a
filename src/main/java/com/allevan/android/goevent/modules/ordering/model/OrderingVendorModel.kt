package com.allevan.android.goevent.modules.ordering.model

import androidx.lifecycle.MutableLiveData

/**
 * The vendors as the screens see them: [vendorsData] holds the vendors by id and an error, empty
 * when they loaded.
 */
class OrderingVendorModel(private val provider: VendorsProvider) {

    val vendorsData = MutableLiveData<Pair<HashMap<String, Vendor>, String>>()

    /** Loads the vendors; a load that brings none is an error. */
    fun fetchVendors(callback: (HashMap<String, Vendor>, String) -> Unit) {
        // Null vendors become an empty map. With no error given, that case gets "Unavailable",
        // while a successful load gets "".
        provider.loadVendors { vendors, error ->
            callback(vendors ?: HashMap(), error ?: if (vendors == null) "Unavailable" else "")
        }
    }
}
