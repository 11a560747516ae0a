package com.allevan.android.goevent.goframework.widget

import android.content.Context

/** The row of an artist in the artist-event list style: the artist with its favourite star. */
class ArtistEventItemView(context: Context) : FavoriteButtonCell(context)
