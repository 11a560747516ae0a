package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.widget.detail.itemview.GORateItemView;

import net.pelvevik.androidcolocator.bindings.RatingBinder;
import net.pelvevik.androidcolocator.model.RatableItem;

/** Binding of layout details_rate_list_item: the rating row of a ratable object. */
public class DetailsRateListItemBinding extends ViewDataBinding {

    public final GORateItemView rateItem;

    public DetailsRateListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The root view must itself be the rate item; any other root fails this cast.
        rateItem = (GORateItemView) root;
    }

    /** The object rated; the row shows only when it may be rated and ratings are on. */
    public void setItem(RatableItem item) {
        // A null item is passed on to the binder unchanged.
        RatingBinder.bindRating(rateItem, item);
    }
}
