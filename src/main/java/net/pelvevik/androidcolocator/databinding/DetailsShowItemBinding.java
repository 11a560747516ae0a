/*
 * Keeps a show row's date and venue text views, found once by id under the root, for callers to
 * fill.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.vancouverpride.R;

/** Binding of layout details_show_item: a show's day and hours, and its venue. */
public class DetailsShowItemBinding extends ViewDataBinding {

    public final TextView date;
    public final TextView venue;

    /**
     * Either field is null when the layout lacks its id.
     */
    public DetailsShowItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        date = root.findViewById(R.id.show_date);
        venue = root.findViewById(R.id.show_venue);
    }
}
