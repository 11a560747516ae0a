/*
 * Drives the event detail screen. The constructor finds every view by id and wires the star, title
 * and share taps. Each setter stores its value and pushes it into the views at once, and the list
 * setters hand their items to the adapters already on the recyclers. The favourite state is read
 * from GOFavoriteManager as type 0 and is reported to the listener whenever both an event and a
 * listener are set. So setEvent and setListener work in either order.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.adapter.BindingAdapter;
import net.pelvevik.androidcolocator.bindings.TextBindingsKt;
import net.pelvevik.androidcolocator.favorite.FavoriteEntry;
import net.pelvevik.androidcolocator.listener.EventActionListener;
import net.pelvevik.androidcolocator.model.Event;
import net.pelvevik.androidcolocator.model.LinkItem;
import net.pelvevik.androidcolocator.model.Performance;
import net.pelvevik.androidcolocator.model.Show;

import java.util.Collections;
import java.util.List;

/**
 * Binding of layout event_details_view: the event detail screen's header (title, and the
 * favourite star in headerImage, the dates), text, photo credit and lists. The lists show what
 * is set here through the adapters the screen put on them. A tap on the star makes the event a favourite or not, one on
 * the title asks for the event's dialog, one on the share button shares the event; all go to the
 * listener.
 */
public class EventDetailsViewBinding extends ViewDataBinding {

    public final ImageView headerImage;
    public final TextView titleTextView;
    public final TextView dateTextView;
    public final TextView descriptionTextView;
    public final TextView copyrightTextView;
    public final View shareButton;
    public final RecyclerView tagsRecycler;
    public final RecyclerView showsRecycler;
    public final RecyclerView speakersRecycler;
    public final RecyclerView listenRecycler;
    public final RecyclerView linksRecycler;
    public final RecyclerView friendsRecycler;

    /**
     * These are boxed Booleans, so null means never set. setConfigEnabled treats null like false.
     */
    private Boolean configEnabled;
    /**
     * The value is only stored and returned by the getter, and no view here changes with it.
     */
    private Boolean artistEvent;
    private Event event;
    private EventActionListener listener;
    private List<Show> shows;
    private List<Performance> artists;
    private List<FavoriteEntry> favorites;

    public EventDetailsViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        headerImage = root.findViewById(R.id.header_image);
        titleTextView = root.findViewById(R.id.title_text_view);
        dateTextView = root.findViewById(R.id.date_text_view);
        descriptionTextView = root.findViewById(R.id.description_text_view);
        copyrightTextView = root.findViewById(R.id.copyright_text_view);
        shareButton = root.findViewById(R.id.share_button);
        tagsRecycler = root.findViewById(R.id.tags_recycler);
        showsRecycler = root.findViewById(R.id.shows_recycler);
        speakersRecycler = root.findViewById(R.id.speakers_recycler);
        listenRecycler = root.findViewById(R.id.listen_recycler);
        linksRecycler = root.findViewById(R.id.links_recycler);
        friendsRecycler = root.findViewById(R.id.friends_recycler);
        // A star tap toggles the favourite even without a listener; the listener only hears the
        // new state.
        headerImage.setOnClickListener(v -> toggleFavorite());
        // The listener and event are read at tap time, so setting them later still takes effect.
        // With no listener the tap is ignored, and a null event is passed on as is.
        titleTextView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDialogRequested(v.getContext(), event);
            }
        });
        shareButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareRequested(v.getContext(), event);
            }
        });
    }

    public Boolean getConfigEnabled() {
        return configEnabled;
    }

    /** Whether sharing is on (config feature_fav_share): the share button shows. */
    public void setConfigEnabled(Boolean configEnabled) {
        this.configEnabled = configEnabled;
        // Both null and false hide the button with GONE, which also frees its layout space.
        shareButton.setVisibility(Boolean.TRUE.equals(configEnabled) ? View.VISIBLE : View.GONE);
    }

    public Boolean getArtistEvent() {
        return artistEvent;
    }

    /** Whether the detail screens show artist events (DetailSettings.kind is ArtistEvent). */
    public void setArtistEvent(Boolean artistEvent) {
        this.artistEvent = artistEvent;
    }

    public Event getEvent() {
        return event;
    }

    /** The event: its title, dates, photo credit, links, and its favourite state once there is a listener. */
    public void setEvent(Event event) {
        this.event = event;
        // A null event clears the title and passes null to the date and photo credit helpers.
        titleTextView.setText(event != null ? event.getTitle() : null);
        TextBindingsKt.setEventDateText(dateTextView, event, true);
        TextBindingsKt.setCopyrightText(copyrightTextView, event != null ? event.getPhotoCredit() : null);
        // With no event, show substitutes an empty list, so the links list is emptied instead of
        // keeping the previous event's links.
        show(linksRecycler, event != null ? event.getLinks() : null);
        // This reports the new event's favourite state, but only if a listener is already set.
        showFavorite();
    }

    public EventActionListener getListener() {
        return listener;
    }

    public void setListener(EventActionListener listener) {
        this.listener = listener;
        // This covers the case where the event was set first. Example: setEvent(e) with no
        // listener reports nothing, then setListener(l) calls l.onFavoriteChanged with e's current
        // state.
        showFavorite();
    }

    public List<Show> getShows() {
        return shows;
    }

    public void setShows(List<Show> shows) {
        this.shows = shows;
        show(showsRecycler, shows);
    }

    public List<Performance> getArtists() {
        return artists;
    }

    public void setArtists(List<Performance> artists) {
        this.artists = artists;
        show(speakersRecycler, artists);
    }

    public List<FavoriteEntry> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<FavoriteEntry> favorites) {
        this.favorites = favorites;
        show(friendsRecycler, favorites);
    }

    /**
     * The cast checks nothing about element types, so a list of the wrong kind fails only when the
     * adapter binds a row.
     */
    @SuppressWarnings("unchecked")
    private static <T> void show(RecyclerView recycler, List<T> items) {
        // Items reach only a BindingAdapter. A recycler without one, or with another adapter,
        // silently ignores the call, so the adapter must be attached before these setters run.
        if (recycler.getAdapter() instanceof BindingAdapter) {
            ((BindingAdapter<T>) recycler.getAdapter()).setItems(items != null ? items : Collections.emptyList());
        }
    }

    /** The listener shows the event's favourite state (event favourites are type 0). */
    private void showFavorite() {
        if (event != null && listener != null) {
            listener.onFavoriteChanged(GOFavoriteManager.getInstance(getRoot().getContext()).isFavorite(0, event.getId()));
        }
    }

    /**
     * Reads the current state, inverts it, then adds or removes the entry under the event's title,
     * type 0 and id. Example: id 42 not a favourite, so isFavorite is false, favorite becomes
     * true, and add(title, 0, 42) runs. The commit comes before showFavorite, so the listener
     * hears the committed state.
     */
    private void toggleFavorite() {
        // A tap before any event is set does nothing.
        if (event == null) {
            return;
        }
        GOFavoriteManager favorites = GOFavoriteManager.getInstance(getRoot().getContext());
        boolean favorite = !favorites.isFavorite(0, event.getId());
        GOFavoriteManager.FavoritesEditor editor = favorites.edit();
        if (favorite) {
            editor.add(event.getTitle(), 0, event.getId());
        } else {
            editor.remove(event.getTitle(), 0, event.getId());
        }
        editor.commit();
        showFavorite();
    }
}
