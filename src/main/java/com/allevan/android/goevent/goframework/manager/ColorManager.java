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
            instance = new ColorManager(context.getApplicationContext());
        }
        return instance;
    }

    public int getColor(String name) {
        String value = QueryHelper.queryString(GOSQLiteProvider.getInstance(context).getDatabase(),
                "SELECT value FROM COLORS WHERE name = ?", name);
        try {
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
        background.setCornerRadius(context.getResources().getDimension(cornerRadiusDimen));
        return background;
    }
}
