package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.pelvevik.androidcolocator.bindings.ButtonBindingsKt;
import net.pelvevik.androidcolocator.model.LinkItem;

/** Binding of layout details_link_item: a link's row, shown only for a URL. */
public class DetailsLinkItemBinding extends ViewDataBinding {

    public final AppCompatButton link;

    public DetailsLinkItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The layout's root is the button itself, so this cast fails if another view roots the
        // layout.
        link = (AppCompatButton) root;
    }

    /** The link shown: its URL, or no row without one. */
    public void setItem(LinkItem item) {
        // A null item clears the text and passes null on, just as a missing URL does.
        String url = item != null ? item.getUrl() : null;
        link.setText(url);
        ButtonBindingsKt.setVisibilityForUrl(link, url);
    }
}
