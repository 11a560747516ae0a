package net.pelvevik.androidcolocator.content

/** The summary of a content item, as a list row shows it; it is shared like the item. */
interface ContentSummary : ContentItem
