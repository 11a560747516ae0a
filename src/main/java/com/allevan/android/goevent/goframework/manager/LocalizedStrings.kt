package com.allevan.android.goevent.goframework.manager

/**
 * Extension to get a localized version of a string resource to be used in the UI
 *
 * The receiver is the string resource id
 */
fun Int.getLocalString(): String = TextManager.getLocalString(this)
