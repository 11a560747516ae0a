package net.pelvevik.androidcolocator.model

/** An object with a picture: its object type ([contentType]), id and image name. */
interface ImageItem {
    /**
     * The same object types DetailViewConfiguration maps to screens; it throws for any type but 0,
     * 2 and 4.
     */
    val contentType: Int
    val imageName: String?
    fun getId(): Int
}
