package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.vancouverpride.R;

/** Binding of layout event_details_view: the event detail screen's header, text and lists. */
public class EventDetailsViewBinding extends ViewDataBinding {

    public final ImageView headerImage;
    public final TextView descriptionTextView;
    public final RecyclerView tagsRecycler;
    public final RecyclerView showsRecycler;
    public final RecyclerView speakersRecycler;
    public final RecyclerView listenRecycler;
    public final RecyclerView linksRecycler;
    public final RecyclerView friendsRecycler;

    private Boolean configEnabled;
    private Boolean artistEvent;

    public EventDetailsViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        headerImage = root.findViewById(R.id.header_image);
        descriptionTextView = root.findViewById(R.id.description_text_view);
        tagsRecycler = root.findViewById(R.id.tags_recycler);
        showsRecycler = root.findViewById(R.id.shows_recycler);
        speakersRecycler = root.findViewById(R.id.speakers_recycler);
        listenRecycler = root.findViewById(R.id.listen_recycler);
        linksRecycler = root.findViewById(R.id.links_recycler);
        friendsRecycler = root.findViewById(R.id.friends_recycler);
    }

    public Boolean getConfigEnabled() {
        return configEnabled;
    }

    /** Whether the app config is enabled (AppConfig.isEnabled). */
    public void setConfigEnabled(Boolean configEnabled) {
        this.configEnabled = configEnabled;
    }

    public Boolean getArtistEvent() {
        return artistEvent;
    }

    /** Whether the detail screens show artist events (DetailSettings.kind is ArtistEvent). */
    public void setArtistEvent(Boolean artistEvent) {
        this.artistEvent = artistEvent;
    }
}
