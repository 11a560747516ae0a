package net.pelvevik.androidcolocator.rating

/** What users think of an object: the [average] of its [count] ratings, from 1 to 5 stars. */
data class Rating(val average: Float, val count: Int)
