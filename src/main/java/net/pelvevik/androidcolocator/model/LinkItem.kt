package net.pelvevik.androidcolocator.model

/** A web link of an object of the festival. */
class LinkItem(val url: String)
