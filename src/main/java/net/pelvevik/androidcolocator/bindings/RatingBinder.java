/*
 * Shows a rating widget only when the item is non-null, reports itself ratable and the AppConfig
 * flag object_rating_enabled is true, and sets it GONE otherwise. The RatingView overload also
 * needs the item's Rating to display; the GORateItemView overload gives the view a
 * RatingObjectModel built from the item id.
 */
package net.pelvevik.androidcolocator.bindings;

import android.view.View;

import com.allevan.android.goevent.goframework.manager.AppConfig;
import com.allevan.android.goevent.goframework.widget.RatingView;
import com.allevan.android.goevent.goframework.widget.detail.itemview.GORateItemView;
import net.pelvevik.androidcolocator.ratingobject.RatingObjectModel;
import net.pelvevik.androidcolocator.rating.Rating;
import net.pelvevik.androidcolocator.model.RatableItem;

public final class RatingBinder {

  public static final void bindRating(final RatingView ratingView, final RatableItem object) {
    final Rating rating = object != null ? object.getRating() : null;
    // A non-null rating implies a non-null object, so object.isRatable() is never reached with
    // null.
    if (rating != null && AppConfig.getInstance(ratingView.getContext()).getBoolean("object_rating_enabled") && object.isRatable()) {
      ratingView.setVisibility(View.VISIBLE);
      ratingView.setRating(rating);
    } else {
      ratingView.setVisibility(View.GONE);
    }
  }

  public static final void bindRating(final GORateItemView ratingView, final RatableItem object) {
    if (object != null && AppConfig.getInstance(ratingView.getContext()).getBoolean("object_rating_enabled") && object.isRatable()) {
      ratingView.setVisibility(View.VISIBLE);
      ratingView.setObject(new RatingObjectModel(ratingView.getContext(), 4, object.getId()));
    } else {
      ratingView.setVisibility(View.GONE);
    }
  }
}
