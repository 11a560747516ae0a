package com.allevan.android.goevent.modules.login

/**
 * A sign-in service whose sign-in completes outside the app (a link opened from an e-mail).
 */
interface LoginListener
