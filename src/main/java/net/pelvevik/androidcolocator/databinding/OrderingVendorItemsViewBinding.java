/*
 * Hands one vendor's items to the ItemAdapter on its RecyclerView and redraws the list. The
 * binding creates no adapter, so setViewData depends on an ItemAdapter being set on
 * itemsRecyclerView first.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.orderadapters.ItemAdapter;
import net.pelvevik.androidcolocator.ordering.OrderingVendorItemsViewData;

/** Binding of layout ordering_vendor_items_view: the list of one vendor's items. */
public class OrderingVendorItemsViewBinding extends ViewDataBinding {

    /** The root. */
    public final RecyclerView itemsRecyclerView;

    public OrderingVendorItemsViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        itemsRecyclerView = root.findViewById(R.id.items_recycler_view);
    }

    /** The items shown: the rows of the list's ItemAdapter. */
    public void setViewData(OrderingVendorItemsViewData viewData) {
        // With no adapter, or one of another type, the instanceof check fails and the call changes
        // nothing. Items passed before the adapter is attached are not kept.
        if (itemsRecyclerView.getAdapter() instanceof ItemAdapter) {
            ((ItemAdapter) itemsRecyclerView.getAdapter()).setItems(viewData.getOrderItems());
            itemsRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
