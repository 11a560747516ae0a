package com.allevan.android.goevent.goframework.evidon;

import android.content.Context;

import net.pelvevik.androidcolocator.navigation.FeatureHelper;

/**
 * Starts the consent screen activity; the intent is built by FeatureHelper from the given context
 * and EvidonActivity.
 */
public final class EvidonLauncher {

    public static final void launch(Context context) {
        context.startActivity(FeatureHelper.createIntent(context, EvidonActivity.class));
    }

}
