package net.pelvevik.androidcolocator.items

/** A blank gap between the first entries of a list and the rest. */
class SpacerItem : ListEntry(SPACER)
