/*
 * Finds the history list, the selected order's detail list and the empty-state text by id and
 * exposes them. It sets no adapter, layout manager or text, so the code that fills or shows them
 * must do so through these fields.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.vancouverpride.R;

/** Binding of layout ordering_order_history_layout: the past orders and the lines of the one selected. */
public class OrderingOrderHistoryLayoutBinding extends ViewDataBinding {

    public final RecyclerView historyRecyclerView;
    public final RecyclerView detailLines;
    public final TextView emptyText;

    public OrderingOrderHistoryLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        historyRecyclerView = root.findViewById(R.id.history_recycler_view);
        detailLines = root.findViewById(R.id.history_detail_lines);
        emptyText = root.findViewById(R.id.history_empty);
    }
}
