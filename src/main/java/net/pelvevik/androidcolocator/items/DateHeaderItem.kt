package net.pelvevik.androidcolocator.items

/** A day header ("Sun 2 August") above the shows of that day. */
class DateHeaderItem : HeaderItem(DATE_HEADER)
