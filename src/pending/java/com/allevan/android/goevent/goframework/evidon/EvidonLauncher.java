package com.allevan.android.goevent.goframework.evidon;

import android.content.Context;

import net.pelvevik.androidcolocator.x2.f;

/**
 * Starts the consent screen activity; the intent is built by f.a from the given context and
 * EvidonActivity.
 */
public final class EvidonLauncher {

    public static final void launch(Context context) {
        context.startActivity(f.a(context, EvidonActivity.class));
    }

}
