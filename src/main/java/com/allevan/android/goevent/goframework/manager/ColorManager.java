package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.db.QueryHelper;

/**
 * The festival's colours by name (table COLORS, "#RRGGBB" or "#AARRGGBB"). A missing or malformed
 * colour is black, so text stays readable on the app's light backgrounds.
 */
public class ColorManager {

    private static ColorManager instance;

    private final Context context;

    private ColorManager(Context context) {
        this.context = context;
    }

    public static synchronized ColorManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared instance holds no activity.
            instance = new ColorManager(context.getApplicationContext());
        }
        return instance;
    }

    public int getColor(String name) {
        String value = QueryHelper.queryString(GOSQLiteProvider.getInstance(context).getDatabase(),
                "SELECT value FROM COLORS WHERE name = ?", name);
        try {
            // Color.parseColor also accepts names such as "red". Any value it rejects throws and
            // falls back to black below.
            return value != null ? Color.parseColor(value) : Color.BLACK;
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /** The colour for every state of a view. */
    public ColorStateList getColorStateList(String name) {
        return ColorStateList.valueOf(getColor(name));
    }

    /** A button's background: the named colour with corners of the given radius. */
    public Drawable getButtonBackground(String name, int cornerRadiusDimen) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(getColor(name));
        // The radius is a dimension resource id, converted to pixels for this screen; plain()
        // takes raw pixels instead.
        background.setCornerRadius(context.getResources().getDimension(cornerRadiusDimen));
        return background;
    }

    /** The colours of a view's states: [normal], [pressed] while pressed, [selected] while selected. */
    public ColorStateList getColor(String normal, String pressed, String selected) {
        // ColorStateList uses the first matching set, so the empty default set must stay last. A
        // view that is both pressed and selected shows the pressed colour.
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{getColor(pressed), getColor(selected), getColor(normal)});
    }

    /** The colour [name] for every state. */
    public ColorStateList getColorSelector(String name) {
        return getColorStateList(name);
    }

    /** As {@link #getColor(String, String, String)}. */
    public ColorStateList getColorSelector(String normal, String pressed, String selected) {
        return getColor(normal, pressed, selected);
    }

    /** Gives a text view the text colour [name]; other views have no text colour and are left as they are. */
    public void applyTextColor(android.view.View view, String name) {
        if (view instanceof android.widget.TextView) {
            ((android.widget.TextView) view).setTextColor(getColor(name));
        }
    }

    /**
     * A background of plain colours per state: [normal], [pressed], [selected], and [disabled] when
     * given; corners of [cornerRadius] pixels.
     */
    public Drawable getDrawable(String normal, String pressed, String selected, String disabled, int cornerRadius) {
        android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
        // StateListDrawable uses the first state that matches, so this order decides which colour
        // wins.
        states.addState(new int[]{android.R.attr.state_pressed}, plain(pressed, cornerRadius));
        states.addState(new int[]{android.R.attr.state_selected}, plain(selected, cornerRadius));
        if (disabled != null) {
            // A negative attribute means "not enabled". Being after pressed and selected, a view
            // that is disabled and selected shows the selected colour.
            states.addState(new int[]{-android.R.attr.state_enabled}, plain(disabled, cornerRadius));
        }
        // The empty set matches every state, so it must be added last or it would hide the others.
        states.addState(new int[]{}, plain(normal, cornerRadius));
        return states;
    }

    private Drawable plain(String name, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getColor(name));
        // These are raw pixels, with no dimension conversion.
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
