package net.pelvevik.androidcolocator.model

/** An object users may rate, with its picture: its object type ([contentType]), id and image name. */
interface RatableItem {
    val contentType: Int
    val imageName: String?
    fun getId(): Int
}
