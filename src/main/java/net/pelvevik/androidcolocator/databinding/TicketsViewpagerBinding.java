package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;

import com.allevan.vancouverpride.R;

/** Binding of layout tickets_viewpager: the ticket pager, its dots and the "open tickets" button. */
public class TicketsViewpagerBinding extends ViewDataBinding {

    /** The root; hidden until the tickets are loaded. */
    public final ConstraintLayout ticketsLayout;
    public final ViewPager2 ticketsPager;
    public final DotPageIndicatorView ticketPageIndicator;
    public final Button button;

    public TicketsViewpagerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // findViewById also matches the view it is called on, so this returns root itself when the
        // ids agree.
        ticketsLayout = root.findViewById(R.id.tickets_layout);
        ticketsPager = root.findViewById(R.id.tickets_pager);
        ticketPageIndicator = root.findViewById(R.id.ticket_page_indicator);
        // The generically named button is the open-tickets button.
        button = root.findViewById(R.id.button);
    }
}
