package com.allevan.android.goevent.modules.base.audio

/** The audio screen as its streaming-service parts see it: it hears how their sign-in ends. */
interface AudioModule : AudioLoginListener
