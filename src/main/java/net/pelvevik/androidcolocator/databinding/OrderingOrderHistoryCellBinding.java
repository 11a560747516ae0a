/*
 * Shows one past order as a row with its vendor name and total, and turns a tap on the row into a
 * selection of that order. Item and handler arrive by id through setVariable in either order. The
 * tap listener checks both when the tap happens and passes the whole OrderHistory to the handler.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.handlers.OrderHistoryHandler;
import net.pelvevik.androidcolocator.models.OrderHistory;

/** Binding of layout ordering_order_history_cell: a past order; a tap selects it. Variables: 44 item, 42 handler. */
public class OrderingOrderHistoryCellBinding extends ViewDataBinding {

    public final TextView vendor;
    public final TextView total;
    private OrderHistory item;
    private OrderHistoryHandler handler;

    public OrderingOrderHistoryCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        vendor = root.findViewById(R.id.history_vendor);
        total = root.findViewById(R.id.history_total);
        root.setOnClickListener(v -> {
            if (handler != null && item != null) handler.onOrderSelected(item);
        });
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        switch (variableId) {
            case 44:
                item = (OrderHistory) value;
                // A null item clears both texts, so a reused row shows no earlier order.
                vendor.setText(item != null ? item.getVendorName() : null);
                total.setText(item != null ? item.getTotalText() : null);
                return true;
            case 42:
                handler = (OrderHistoryHandler) value;
                return true;
            // Ids other than 44 and 42 return false and leave the views and fields unchanged.
            default:
                return false;
        }
    }
}
