package com.allevan.android.goevent.root.mobile.menubar

/**
 * A screen with the app's menu bar.
 */
interface MenuBarHost {
    /**
     * Null while the host has not built its bar.
     */
    fun getMenuBar(): MenuBar?
}
