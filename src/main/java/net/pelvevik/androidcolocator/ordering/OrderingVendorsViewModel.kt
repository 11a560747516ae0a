package net.pelvevik.androidcolocator.ordering

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.allevan.android.goevent.modules.ordering.model.Vendor

/** The vendor list's view model: the vendors by id. */
class OrderingVendorsViewModel(vendors: HashMap<String, Vendor>) : ViewModel() {

    /**
     * Starts with the given map, so observers get it at once without a setValue.
     */
    private val vendorsData = MutableLiveData(vendors)

    fun getVendorsData(): MutableLiveData<HashMap<String, Vendor>> = vendorsData
}
