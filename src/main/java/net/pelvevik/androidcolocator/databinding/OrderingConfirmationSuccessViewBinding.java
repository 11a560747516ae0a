package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.ordering.OrderingConfirmationViewData;

/** Binding of layout ordering_confirmation_success_view: the placed order and what to do next. */
public class OrderingConfirmationSuccessViewBinding extends ViewDataBinding {

    public final ImageView orderPlacedIcon;
    public final TextView orderSummary;
    /** The included ordering_order_detail_layout. */
    public final OrderingOrderDetailLayoutBinding orderDetail;
    /** Acts on the order's vendor. */
    public final Button vendorButton;
    /** Acts on the order. */
    public final Button orderButton;

    public OrderingConfirmationSuccessViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        orderPlacedIcon = root.findViewById(R.id.order_placed_icon);
        orderSummary = root.findViewById(R.id.order_summary);
        // The include is bound by hand on its own root, sharing this binding's component; its
        // lines arrive through orderDetail.setViewData.
        orderDetail = new OrderingOrderDetailLayoutBinding(bindingComponent, root.findViewById(R.id.order_detail));
        vendorButton = root.findViewById(R.id.vendor_button);
        orderButton = root.findViewById(R.id.order_button);
    }

    /** The placed order shown: its number and total. */
    public void setViewData(OrderingConfirmationViewData viewData) {
        // The order number and the total fill the format's two arguments in that order. viewData
        // must be non-null.
        orderSummary.setText(getRoot().getContext().getString(R.string.ordering_order_summary, viewData.getOrderNumber(), viewData.getTotalText()));
    }
}
