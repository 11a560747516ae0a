/*
 * Shows one menu item as a row and turns a tap on it into a selection. setVariable takes vendor,
 * item and handler by id in any order. Only the item changes the views. The tap listener reads all
 * three fields when the tap happens, so a tap before all are set does nothing.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.bindings.TextBindingsKt;
import net.pelvevik.androidcolocator.handlers.ItemHandler;
import net.pelvevik.androidcolocator.models.OrderItem;

/**
 * Binding of layout ordering_item_cell: an item of a vendor's menu with its price; a tap picks it.
 * Variables: 18 vendor, 27 item, 36 handler.
 */
public class OrderingItemCellBinding extends ViewDataBinding {

    public final TextView title;
    public final TextView subtitle;
    public final TextView price;
    private Vendor vendor;
    private OrderItem item;
    private ItemHandler handler;

    public OrderingItemCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        title = root.findViewById(R.id.item_title);
        subtitle = root.findViewById(R.id.item_subtitle);
        price = root.findViewById(R.id.item_price);
        root.setOnClickListener(v -> {
            // Passes item.getItem(), not the OrderItem row itself, together with the stored
            // vendor.
            if (handler != null && item != null && vendor != null) handler.onItemSelected(item.getItem(), vendor);
        });
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        switch (variableId) {
            case 18:
                vendor = (Vendor) value;
                return true;
            case 27:
                item = (OrderItem) value;
                // A null item clears title and price and hands null to setTextOrHide, so a reused
                // row keeps no stale text.
                title.setText(item != null ? item.getTitle() : null);
                TextBindingsKt.setTextOrHide(subtitle, item != null ? item.getSubtitle() : null);
                price.setText(item != null ? item.getPriceText() : null);
                return true;
            case 36:
                handler = (ItemHandler) value;
                return true;
            // Any other id, say 99, returns false. A value of the wrong type for a listed id
            // throws ClassCastException at its cast.
            default:
                return false;
        }
    }
}
