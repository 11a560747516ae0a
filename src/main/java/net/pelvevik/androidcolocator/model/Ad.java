package net.pelvevik.androidcolocator.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.allevan.android.goevent.goframework.manager.GOImageManager;
import com.google.gson.annotations.SerializedName;

/**
 * A house ad from the config ad_config: a banner or an interstitial, its image, its weight in the
 * random pick, and (for banners) the sections whose lists show it.
 */
public class Ad {

    /** Whether an ad is a banner in the lists or an interstitial. */
    public enum Type {
        /**
         * These strings are the config's spellings. The constant names can change, but these
         * strings must match the config.
         */
        @SerializedName("banner") Banner("banner"),
        @SerializedName("interstitial") Interstitial("interstitial");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    @SerializedName("type")
    private Type type;
    @SerializedName("weight")
    private int weight;
    @SerializedName("image")
    private String image;

    /** Shown in the Discover list. */
    @SerializedName("discover")
    public boolean discover;
    /** Shown in the Events list. */
    @SerializedName("events")
    public boolean events;
    /** Shown in the Artists list. */
    @SerializedName("artists")
    public boolean artists;
    /** Shown in the Venues list. */
    @SerializedName("venues")
    public boolean venues;
    /** Shown in the Schedule. */
    @SerializedName("schedule")
    public boolean schedule;

    /** The ad's image, or null when it has none the app can show. */
    public Drawable getDrawable(Context context) {
        // An ad with no image name gives null without calling the image manager.
        return image == null ? null : GOImageManager.getInstance(context).getDrawable(image);
    }

    /** Banner or interstitial; an ad without a type counts as a banner. */
    public Type getType() {
        // Gson leaves type null when "type" is missing or is not one of the spellings above, so
        // such ads count as banners.
        return type != null ? type : Type.Banner;
    }

    /** Its weight in the random pick; 0 never shows. */
    public int getWeight() {
        // A missing "weight" leaves 0.
        return weight;
    }
}
