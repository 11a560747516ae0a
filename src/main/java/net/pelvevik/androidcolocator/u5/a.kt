package net.pelvevik.androidcolocator.u5

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.allevan.android.goevent.modules.ordering.model.Vendor

/** The vendor list's view model: the vendors by id. */
class a(vendors: HashMap<String, Vendor>) : ViewModel() {

    private val vendorsData = MutableLiveData(vendors)

    fun a(): MutableLiveData<HashMap<String, Vendor>> = vendorsData
}
