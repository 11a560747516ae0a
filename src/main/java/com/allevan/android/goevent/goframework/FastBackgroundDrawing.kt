package com.allevan.android.goevent.goframework

import com.allevan.android.goevent.goframework.manager.ColorManager

/**
 * Paints a fragment's background as soon as its view exists, so that no empty window shows while
 * its content loads; a host activity may refuse it (a modal with a see-through backdrop).
 */
object FastBackgroundDrawing {

    @JvmStatic
    fun apply(fragment: GOBaseFragment) {
        val host = fragment.activity
        // Only a GOOneFragmentActivity can refuse. Any other host, or no host at all, gets the
        // background.
        if (host is GOOneFragmentActivity && !host.onFastBackgroundDrawingRequested()) {
            return
        }
        // Does nothing until onCreateView has returned a view.
        fragment.view?.let { it.setBackgroundColor(ColorManager.getInstance(it.context).getColor("background")) }
    }
}
