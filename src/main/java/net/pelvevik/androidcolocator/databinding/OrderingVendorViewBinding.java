package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.vancouverpride.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/** Binding of layout ordering_vendor_view: the vendor list with its loading shimmer. */
public class OrderingVendorViewBinding extends ViewDataBinding {

    public final ShimmerFrameLayout shimmerViewContainer;
    public final RecyclerView vendorsRecyclerView;

    public OrderingVendorViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        shimmerViewContainer = root.findViewById(R.id.shimmer_view_container);
        vendorsRecyclerView = root.findViewById(R.id.vendors_recycler_view);
    }
}
