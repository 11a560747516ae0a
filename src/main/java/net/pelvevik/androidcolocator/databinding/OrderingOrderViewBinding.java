/*
 * Finds the basket list, the total text and the checkout button by id and exposes them unchanged.
 * No adapter, text or click listener is set here, so the code that uses this binding has to supply
 * all three.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.vancouverpride.R;

/** Binding of layout ordering_order_view: the basket's lines, its total and the pay button. */
public class OrderingOrderViewBinding extends ViewDataBinding {

    public final RecyclerView cartRecyclerView;
    public final TextView total;
    public final View checkoutButton;

    public OrderingOrderViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        cartRecyclerView = root.findViewById(R.id.cart_recycler_view);
        total = root.findViewById(R.id.cart_total);
        checkoutButton = root.findViewById(R.id.checkout_button);
    }
}
