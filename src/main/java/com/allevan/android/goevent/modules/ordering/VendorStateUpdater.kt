/*
 * Turns each fetch callback into one LiveData update by posting the vendors and error as a Pair,
 * which is delivered to observers on the main thread.
 */
package com.allevan.android.goevent.modules.ordering

import com.allevan.android.goevent.modules.ordering.model.OrderingVendorModel
import com.allevan.android.goevent.modules.ordering.model.Vendor

class VendorStateUpdater(private val model: OrderingVendorModel) : (HashMap<String, Vendor>, String) -> Unit {
    override fun invoke(vendors: HashMap<String, Vendor>, error: String) {
        model.vendorsData.postValue(Pair(vendors, error))
    }
}
