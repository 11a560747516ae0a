package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.allevan.vancouverpride.R;

/** Binding of layout tickets_viewpager: the ticket pager and the "open tickets" button. */
public class TicketsViewpagerBinding extends ViewDataBinding {

    /** The root; hidden until the tickets are loaded. */
    public final ConstraintLayout ticketsLayout;
    public final ViewPager2 ticketsPager;
    public final Button button;

    public TicketsViewpagerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        ticketsLayout = root.findViewById(R.id.tickets_layout);
        ticketsPager = root.findViewById(R.id.tickets_pager);
        button = root.findViewById(R.id.button);
    }
}
