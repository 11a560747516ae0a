/*
 * Shows one basket line and passes a tap on its remove button to a handler. setVariable stores the
 * handler and the item by id in either order, and the item fills the title and price. The remove
 * listener checks both fields when tapped, so it does nothing until both are set.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.handlers.CartItemHandler;
import net.pelvevik.androidcolocator.models.CartItem;

/**
 * Binding of layout ordering_order_cart_item_cell: a basket line (quantity, item, price) and its
 * remove button; its adapter finds view_foreground by id. Variables: 15 handler, 10 item, 18 vendor.
 */
public class OrderingOrderCartItemCellBinding extends ViewDataBinding {

    public final TextView title;
    public final TextView price;
    public final View removeButton;
    private CartItem item;
    private CartItemHandler handler;

    public OrderingOrderCartItemCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        title = root.findViewById(R.id.cart_item_title);
        price = root.findViewById(R.id.cart_item_price);
        removeButton = root.findViewById(R.id.cart_item_remove);
        // Only the remove button gets a listener here; a tap elsewhere on the row is not handled
        // by this binding.
        removeButton.setOnClickListener(v -> {
            if (handler != null && item != null) handler.onRemoveItem(item);
        });
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        switch (variableId) {
            case 15:
                handler = (CartItemHandler) value;
                return true;
            case 10:
                item = (CartItem) value;
                title.setText(item != null ? item.getTitle() : null);
                // A null item clears both texts, so a reused row shows nothing stale.
                price.setText(item != null ? item.getTotalText() : null);
                return true;
            // Vendor id 18 is accepted and returns true without storing or showing anything.
            case 18:
                return true;
            default:
                return false;
        }
    }
}
