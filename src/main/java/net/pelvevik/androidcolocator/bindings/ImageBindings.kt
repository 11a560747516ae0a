package net.pelvevik.androidcolocator.bindings

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.allevan.android.goevent.gcframework.util.ViewImageTarget
import com.allevan.android.goevent.goframework.manager.GOTimingManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.deezer.GODeezer
import net.pelvevik.androidcolocator.model.ImageItem
import net.pelvevik.androidcolocator.model.RatableItem
import net.pelvevik.androidcolocator.tasks.DeezerImageTask

/**
 * Loads an image from an ImageItem at the detail view quality.
 */
fun loadItemImage(imageView: ImageView, item: ImageItem?) {
    // A null item leaves whatever image the view already shows.
    item ?: return

    GOImageManager.getInstance(imageView.context).loadDetailView(
            imageView,
            item.contentType,
            item.getId(),
            item.imageName ?: ""
    )
}

/**
 * Loads an image from a RatableItem at the detail view quality.
 */
fun loadItemImage(imageView: ImageView, item: RatableItem?) {
    item ?: return

    GOImageManager.getInstance(imageView.context).loadDetailView(
            imageView,
            item.contentType,
            item.getId(),
            item.imageName ?: ""
    )
}

/**
 * Loads an image from an ImageItem at the thumbnail quality.
 */
fun loadItemImageAlt(imageView: ImageView, item: ImageItem?) {
    item ?: return

    GOImageManager.getInstance(imageView.context).loadThumbnail(
            imageView,
            item.contentType,
            item.getId(),
            item.imageName ?: ""
    )
}

fun loadImage(imageView: ImageView, imageUrl: String) {
    // A drawable known by this name wins over any network fetch.
    val drawable = GOImageManager.getInstance(imageView.context).getDrawable(imageUrl)

    if (drawable != null) {
        imageView.setImageDrawable(drawable)
    } else if (imageUrl.contains("http")) {
        Glide.with(imageView.context).load(imageUrl).into(imageView)
    }
}

fun loadImageWithCallback(imageView: ImageView, imageUrl: String?) {
    // A null URL is passed through to the manager.
    GOImageManager.getInstance(imageView.context).loadGlideImage(imageUrl, imageView, ViewImageTarget(imageView.context))
}

/**
 * Sets the graphic representation for the GO detail favorite button state.
 *
 * @param view      the ImageView to target
 * @param isGoFavorite  whether the associated item is a current GO favorite or not
 *
 */
fun setDetailFavoriteIconState(view: ImageView, isGoFavorite: Boolean?) {
    var value = ""
    // Null is treated the same as false, showing the off icon.
    val imageName = if (isGoFavorite == true) "detail_header_favorite_cell_on" else "detail_header_favorite_cell_off"
    if (isGoFavorite == true) {
        value = TextManager.getInstance(view.context).getString(51801) // GO Favorite - activated
    } else {
        value = TextManager.getInstance(view.context).getString(51800) // GO Favorite - deactivated
    }
    val image = GOImageManager.getInstance(view.context).getNamedDrawable(imageName)
    view.setImageDrawable(image)

    // The content description follows the same on/off state as the icon, so accessibility reads
    // the current favorite state.
    view.contentDescription = value
}

fun setFavoriteIconState(view: ImageView, isGoFavorite: Boolean?) {
    var value = ""
    // Same as the detail variant but with the non-header icon names.
    val imageName = if (isGoFavorite == true) "favorite_cell_on" else "favorite_cell_off"
    if (isGoFavorite == true) {
        value = TextManager.getInstance(view.context).getString(51801) // GO Favorite - activated
    } else {
        value = TextManager.getInstance(view.context).getString(51800) // GO Favorite - deactivated
    }
    val image = GOImageManager.getInstance(view.context).getNamedDrawable(imageName)
    view.setImageDrawable(image)

    view.contentDescription = value

}

fun loadImageWithPlaceholder(imageView: ImageView, imageUrl: String, placeHolder: String) {
    GOImageManager.getInstance(imageView.context).loadWithPlaceholder(imageUrl, imageView, placeHolder)
}

fun loadImageInto(imageView: ImageView, imageUrl: String) {
    GOImageManager.getInstance(imageView.context).loadByName(imageUrl, imageView)
}

/**
 * Sets a given image based on the key/name within the set image manager.
 */
fun setImageFromName(imageView: ImageView, imageName: String) {
    val imageManager = GOImageManager.getInstance(imageView.context)
    val drawable = imageManager.getNamedDrawable(imageName)
    imageView.setImageDrawable(drawable)
}

/**
 * The placeholder is shown first so the view has an image while the task runs.
 */
fun loadImageAndFetch(imageView: ImageView, imageUrl: String, placeHolder: String) {

    loadImageInto(imageView, placeHolder)

    // The fetch runs only when the timing manager is enabled; otherwise the placeholder stays.
    if (GOTimingManager.isDeezer) {
        // The view keeps the URL it was last bound to, so a reused row tells its own image apart.
        imageView.setTag(R.id.image_fetch_url, imageUrl)
        DeezerImageTask(GODeezer.from(imageView.context),
                object : DeezerImageTask.Listener {
                    override fun onImageDownloaded(currentImage: String) {
                        // The callback can arrive after the view is reused for another URL;
                        // then the image is not this view's any more and is dropped.
                        if (imageView.getTag(R.id.image_fetch_url) == imageUrl) {
                            loadImageWithPlaceholder(imageView, currentImage, placeHolder)
                        }
                    }

                    override fun onStartDownload() {
                        // unused
                    }
                }).execute(imageUrl)
    }
}
