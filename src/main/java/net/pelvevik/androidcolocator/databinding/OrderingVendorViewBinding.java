/*
 * Holds the vendor list screen's three views: the shimmer placeholder, the vendor RecyclerView and
 * a StatefulView. setViewData passes the vendor items to the VendorAdapter set on the list. The
 * binding attaches no adapter, and it never starts, stops or hides the shimmer or changes the
 * StatefulView.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.vancouverpride.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import net.pelvevik.androidcolocator.orderadapters.VendorAdapter;
import net.pelvevik.androidcolocator.ordering.OrderingVendorsViewData;

/** Binding of layout ordering_vendor_view: the vendor list with its loading shimmer and error state. */
public class OrderingVendorViewBinding extends ViewDataBinding {

    public final ShimmerFrameLayout shimmerViewContainer;
    public final RecyclerView vendorsRecyclerView;
    public final StatefulView statefulView;

    public OrderingVendorViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        shimmerViewContainer = root.findViewById(R.id.shimmer_view_container);
        vendorsRecyclerView = root.findViewById(R.id.vendors_recycler_view);
        statefulView = root.findViewById(R.id.stateful_view);
    }

    /** The vendors shown: the rows of the list's VendorAdapter. */
    public void setViewData(OrderingVendorsViewData viewData) {
        // Without a VendorAdapter on the list, the check fails and the items are dropped. This
        // method calls nothing after setItems.
        if (vendorsRecyclerView.getAdapter() instanceof VendorAdapter) {
            ((VendorAdapter) vendorsRecyclerView.getAdapter()).setItems(viewData.getVendorItems());
        }
    }
}
