/*
 * Shows one vendor as a row: tapping the row selects the vendor, and tapping the call button asks
 * to call it. setVariable takes the item and the two handlers by id in any order. Each click
 * listener checks its own handler and the item when the tap happens, so the two actions work
 * independently.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.handlers.VendorCallHandler;
import net.pelvevik.androidcolocator.handlers.VendorSelectionHandler;
import net.pelvevik.androidcolocator.models.VendorItem2;

/**
 * Binding of layout ordering_vendor_cell: a vendor's name (a tap selects it) and its call button.
 * Variables: 16 item, 33 handler, 30 callHandler.
 */
public class OrderingVendorCellBinding extends ViewDataBinding {

    public final TextView vendorName;
    public final View callButton;
    private VendorItem2 item;
    private VendorSelectionHandler handler;
    private VendorCallHandler callHandler;

    public OrderingVendorCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        vendorName = root.findViewById(R.id.vendor_name);
        callButton = root.findViewById(R.id.vendor_call_button);
        root.setOnClickListener(v -> {
            // Both handlers receive item.getVendor(), not the VendorItem2 row.
            if (handler != null && item != null) handler.onVendorSelected(item.getVendor());
        });
        callButton.setOnClickListener(v -> {
            if (callHandler != null && item != null) callHandler.onVendorCall(item.getVendor());
        });
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        switch (variableId) {
            case 16:
                item = (VendorItem2) value;
                vendorName.setText(item != null ? item.getName() : null);
                // The call button is GONE, taking no space, unless an item is set and getCanCall
                // is true. For example, a null item hides it and also blanks the name.
                callButton.setVisibility(item != null && item.getCanCall() ? View.VISIBLE : View.GONE);
                return true;
            case 33:
                handler = (VendorSelectionHandler) value;
                return true;
            case 30:
                callHandler = (VendorCallHandler) value;
                return true;
            // Other ids return false and change nothing.
            default:
                return false;
        }
    }
}
