/*
 * Lists an order's lines in a vertical RecyclerView that keeps one adapter for the binding's whole
 * life. setViewData replaces that adapter's items and redraws the list. The handler is kept for
 * callers through setHandler and getHandler and does not touch the list.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.orderadapters.OrderHistoryDetailAdapter;
import net.pelvevik.androidcolocator.ordering.OrderingOrderDetailHandler;
import net.pelvevik.androidcolocator.ordering.OrderingOrderDetailViewData;

/** Binding of layout ordering_order_detail_layout: the lines of an order. */
public class OrderingOrderDetailLayoutBinding extends ViewDataBinding {

    public final RecyclerView lines;
    /**
     * Created with the binding and never replaced, so every setViewData call feeds the adapter the
     * constructor attached.
     */
    private final OrderHistoryDetailAdapter adapter = new OrderHistoryDetailAdapter();
    private OrderingOrderDetailHandler handler;

    public OrderingOrderDetailLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        lines = root.findViewById(R.id.order_detail_lines);
        lines.setLayoutManager(new LinearLayoutManager(root.getContext()));
        lines.setAdapter(adapter);
    }

    /** The order's lines shown. */
    public void setViewData(OrderingOrderDetailViewData viewData) {
        adapter.setItems(viewData.getLines());
        // notifyDataSetChanged redraws every row; no difference between the old and new lines is
        // computed.
        adapter.notifyDataSetChanged();
    }

    public OrderingOrderDetailHandler getHandler() {
        return handler;
    }

    public void setHandler(OrderingOrderDetailHandler handler) {
        this.handler = handler;
    }
}
