/*
 * Looks up the artist screen's header, description and shows list once, by id under the root, and
 * exposes them as fields. It sets no content itself, so callers fill these views.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.vancouverpride.R;

/** Binding of layout artist_details_view: the artist screen's header, description and shows. */
public class ArtistDetailsViewBinding extends ViewDataBinding {

    public final FrameLayout header;
    public final TextView descriptionTextView;
    public final RecyclerView showsRecycler;

    public ArtistDetailsViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // A missing id leaves that field null instead of failing here.
        header = root.findViewById(R.id.artist_header);
        descriptionTextView = root.findViewById(R.id.artist_description);
        showsRecycler = root.findViewById(R.id.artist_shows_recycler);
    }
}
