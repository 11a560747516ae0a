package net.pelvevik.androidcolocator.target

import com.bumptech.glide.request.target.CustomTarget

/**
 * Something other than an image view that takes a loaded image.
 */
abstract class ImageTarget<T> : CustomTarget<T>()
