package com.allevan.android.goevent.modules.ordering

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allevan.android.goevent.modules.ordering.model.Vendor
import net.pelvevik.androidcolocator.ordering.OrderingVendorsViewModel

class VendorViewModelFactory(private val vendors: HashMap<String, Vendor>) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun<T : ViewModel> create(modelClass: Class<T>): T {
        // The requested modelClass is ignored. Any request returns the OrderingVendorsViewModel built from the
        // captured vendors.
        return OrderingVendorsViewModel(vendors) as T
    }
}
