/*
 * Shows one line of a placed order as a title and a total. setVariable keeps no field: for id 44
 * it reads the item, writes both texts at once and keeps no reference. The row has no click
 * handling.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.models.OrderHistoryDetail;

/** Binding of layout ordering_order_history_detail_item_cell: a line of a placed order. Variable: 44 item. */
public class OrderingOrderHistoryDetailItemCellBinding extends ViewDataBinding {

    public final TextView title;
    public final TextView total;

    public OrderingOrderHistoryDetailItemCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        title = root.findViewById(R.id.detail_title);
        total = root.findViewById(R.id.detail_total);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any id but 44 returns false before the cast, so a value of another type never reaches
        // it.
        if (variableId != 44) {
            return false;
        }
        // A null value passes the cast and clears both texts.
        OrderHistoryDetail item = (OrderHistoryDetail) value;
        title.setText(item != null ? item.getTitle() : null);
        total.setText(item != null ? item.getTotalText() : null);
        return true;
    }
}
