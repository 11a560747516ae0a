/*
 * Resolves a project's images by name from three places: files found in two scanned data folders,
 * drawable resources in the app package, and, for some loads, a remote URL. It then decodes them
 * directly or hands them to Glide. The constructor and each flush call loadImageDirectories, which
 * sets a density-scaling decode option and rebuilds the primary and secondary name-to-path tables
 * that every lookup reads. Most names get the project prefix from getResourceName before lookup,
 * while catalog images use the section/category/id/variant pattern of buildImageName. View loads
 * fall back from scanned file to resource id to a default or placeholder, and the drawable
 * builders wrap results in state-list or tinted artwork drawables.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.Base64
import android.util.DisplayMetrics
import android.util.StateSet
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.zxing.Dimension
import com.allevan.android.goevent.gcframework.ImageCache
import com.allevan.android.goevent.gcframework.util.ViewImageTarget
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.bindings.DataPaths
import net.pelvevik.androidcolocator.colorstate.ArtworkDrawable
import net.pelvevik.androidcolocator.target.ImageTarget
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Singleton reached through getInstance. Only the application context is kept, so the shared
 * instance does not hold on to the Context that was passed in.
 */
class GOImageManager private constructor(context: Context) : Flushable {
    private val appContext: Context = context.applicationContext
    /**
     * Null until loadImageDirectories runs in init. It is passed to decodeFile for scanned files
     * so that they are scaled to the screen density.
     */
    private var decodeOptions: BitmapFactory.Options? = null
    /**
     * Maps a file's base name (text before the image extension) to its absolute path in the
     * primary folder. It is read for catalog images and getDrawable.
     */
    private var primaryImages: HashMap<String, String>? = null
    /**
     * Same kind of table built from the secondary folder. It is read for section defaults, named
     * drawables, loadBitmap and the colour drawables.
     */
    private var secondaryImages: HashMap<String, String>? = null

    /**
     * The prefix becomes the first segment of buildImageName.
     */
    enum class ImageSection(val prefix: String) {
        THUMBNAIL("th"),
        DETAIL_VIEW("dt"),
        DISCOVER("ds")
    }

    /**
     * The suffix is glued directly after the id, so id 12 gives "12" for PHOTO_1 and "12_2" for
     * PHOTO_2.
     */
    enum class ImageVariant(val suffix: String) {
        PHOTO_1(""),
        PHOTO_2("_2")
    }

    /**
     * Shows the given drawable when a Glide load fails. Returning true marks the failure as
     * handled, so Glide does not apply its own error handling. With no drawable it returns false
     * and Glide proceeds as usual.
     */
    class FallbackImageListener(private val drawable: Drawable?, private val view: ImageView) : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
            if (drawable != null) {
                view.setImageDrawable(drawable)
                return true
            }
            return false
        }

        /**
         * Returning false lets Glide deliver the bitmap to the target normally.
         */
        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return false
        }
    }

    /**
     * The tables must be filled before any lookup; while they are null, every file lookup misses.
     */
    init {
        loadImageDirectories(context)
    }

    /**
     * Prepends the project id, with hyphens turned into underscores, unless the name already
     * starts with it. Project "abc-1" and image "logo" give "abc_1_logo", and "abc_1_logo" is left
     * unchanged. Applying it twice therefore gives the same name.
     */
    private fun getResourceName(image: String): String {
        var imageName = image
        val projectPrefix = MultiProjectManager.getProjectId().replace("-", "_")
        if (!imageName.startsWith(projectPrefix)) imageName = "${projectPrefix}_$imageName"
        return imageName
    }

    fun getProjectResourceName(image: String): String {
        return getResourceName(image)
    }

    /**
     * Finds the drawable resource by prefixed name, decodes it, re-encodes it as lossless PNG and
     * base64-encodes the bytes. A missing resource (identifier 0) returns null, as does any
     * exception, including one raised when decoding yields no bitmap.
     */
    fun getImageAsBase64(image: String): String? {
        try {
            val identifier = appContext.resources.getIdentifier(getResourceName(image), "drawable", appContext.packageName)
            if (identifier == 0) {
                return null
            }
            val bitmap = BitmapFactory.decodeResource(appContext.resources, identifier)
            // use closes the stream even though the method returns from inside the block.
            ByteArrayOutputStream().use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Locale.US keeps the id in ASCII digits on any device locale. If singularName(category)
     * returned "event", THUMBNAIL, id 7, PHOTO_2 and image "a" would give "th_event_7_2_a". No
     * project prefix is added here.
     */
    fun buildImageName(imageSection: ImageSection, category: Int, id: Int, variant: ImageVariant, image: String): String {
        return String.format(Locale.US, "%s_%s_%d%s_%s", imageSection.prefix, PrefKeys.singularName(category), id, variant.suffix, image)
    }

    /**
     * Only a String (URL or path), an Int (resource id) or a File reaches Glide; anything else is
     * ignored without loading. dontTransform with SIZE_ORIGINAL keeps the full decoded size
     * instead of fitting the view, and the listener shows fallbackDrawable on failure.
     */
    private fun loadObject(context: Context, obj: Any, view: ImageView, fallbackDrawable: Drawable?) {
        if (obj !is String && obj !is Int && obj !is File) return
        val options = RequestOptions().dontTransform().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        val req = Glide.with(context).asBitmap().apply(options).load(obj)
        req.listener(FallbackImageListener(fallbackDrawable, view))
        req.into(view)
    }

    /**
     * Lookup order: a primary-folder file under the built name, then a resource id from
     * ImageResolver (only a positive id counts as found), then the section name through
     * loadBitmap. If all miss, or section is null at that step, it returns null.
     */
    fun getBitmap(imageSection: ImageSection, category: Int, categoryId: Int, image: String, variant: ImageVariant, section: String?): Bitmap? {
        val resourceName = buildImageName(imageSection, category, categoryId, variant, image)
        var result: Bitmap? = null
        val file = primaryImages?.get(resourceName)
        if (file == null) {
            val id: Int = ImageResolver.forContext(appContext).resolve(resourceName)
            if (id > 0) {
                result = BitmapFactory.decodeResource(appContext.resources, id)
            } else {
                if (section != null) {
                    result = loadBitmap(section)
                }
            }
        } else {
            result = BitmapFactory.decodeFile(file)
        }
        return result
    }

    /**
     * A null or blank image loads the section default. Otherwise the built name is tried as a
     * primary file, then as a resource. After that, discovery images go to the remote server and
     * others recurse with a null image, which takes the blank branch, so the recursion is one
     * level deep.
     */
    private fun loadImage(view: ImageView, imageSection: ImageSection, category: Int, categoryId: Int, image: String?, variant: ImageVariant, section: String, isDiscoveryImage: Boolean) {
        val context = view.context
        if (image == null || image.isBlank()) {
            //Simply load from the default local folder
            val resourceName = getResourceName(section)
            // A key mapped to a null path loads nothing, and the view keeps whatever it showed.
            if (secondaryImages != null && secondaryImages!!.containsKey(resourceName)) {
                val file = secondaryImages!![resourceName]
                if (file != null) loadObject(context, File(file), view, null)
            } else {
                loadObject(context, ImageResolver.forContext(context).resolve(resourceName), view, null)
            }
            return
        }
        val resourceName = buildImageName(imageSection, category, categoryId, variant, image)
        val file = primaryImages?.get(resourceName)
        if (file == null) {
            val id: Int = ImageResolver.forContext(context).resolve(resourceName)
            if (id > 0) {
                loadObject(context, id, view, null)
            } else {
                //Local file not exist
                if (isDiscoveryImage) {
                    //Attempt to download from the remote image server
                    val imageUrl = String.format(Locale.US, "https://media.example/festival-2021/build/mobile/%s.jpg", resourceName)
                    // If the download fails, the prefixed section default from the secondary
                    // folder or resources is shown. If that is also missing, the listener leaves
                    // the failure to Glide.
                    loadObject(context, imageUrl, view, getNamedDrawable(section))
                } else {
                    //Fall back to the section's default, as the blank-image branch above looks it up
                    loadImage(view, imageSection, category, categoryId, null, variant, section, isDiscoveryImage)
                }
            }
        } else {
            // The "file:" scheme makes Glide read the string as a local file URI rather than a web
            // address.
            val fileString = String.format(Locale.US, "file:%s", file)
            loadObject(context, fileString, view, null)
        }
    }

    /**
     * inTargetDensity is 160 times the display density, which is the device dpi, and inDensity
     * marks the files as 320 dpi. On a 1.5-density device the target is 240, so a 320-pixel-wide
     * file decodes 240 pixels wide. Both tables are replaced whole, so files removed since the
     * last scan drop out.
     */
    private fun loadImageDirectories(context: Context) {
        val displayMetrics = context.resources.displayMetrics
        val options = BitmapFactory.Options()
        options.inDensity = DisplayMetrics.DENSITY_XHIGH
        options.inTargetDensity = (DisplayMetrics.DENSITY_DEFAULT * displayMetrics.density).toInt()
        options.inScaled = true
        this.decodeOptions = options

        val primaryDir = File(DataPaths.primaryImagesPath(context))
        primaryImages = this.scanImageDirectory(primaryDir)

        val secondaryDir = File(DataPaths.secondaryImagesPath(context))
        secondaryImages = this.scanImageDirectory(secondaryDir)
    }

    /**
     * A missing folder or an unlisted directory gives an empty map, never null. Matching is
     * case-sensitive, so "A.PNG" is skipped. If two files share a base name, such as a.jpg and
     * a.png, the one listed later overwrites the other, and listFiles guarantees no order.
     */
    private fun scanImageDirectory(directory: File): HashMap<String, String> {
        val table = HashMap<String, String>()
        if (directory.exists() && directory.isDirectory) {
            val files = directory.listFiles()
            if (files != null) {
                for (file in files) {
                    try {
                        val matcher: Matcher = FILE_NAME_PATTERN.matcher(file.name)
                        // find accepts a match anywhere in the name, and the greedy group ends at
                        // the last ".ext" occurrence. For "a.png.bak" the key is "a".
                        if (matcher.find()) {
                            val name: String? = matcher.group(FileNameGroup.NAME.group)
                            if (name != null) {
                                table[name] = file.absolutePath
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
        return table
    }

    @JvmOverloads
    fun getDrawable(image: String, prefix: Boolean = true): Drawable? {
        var imageName = image
        if (prefix) imageName = getResourceName(imageName)
        val uniqueImage = primaryImages?.get(imageName)
        return this.decodeDrawable(imageName, uniqueImage)
    }

    /**
     * A blank name returns null. A non-blank file path is decoded with the density options.
     * Otherwise the name is looked up as a drawable resource, and identifier 0 leaves the result
     * null.
     */
    private fun decodeDrawable(imageName: String, uniqueImage: String?): Drawable? {
        if (imageName.isBlank()) {
            return null
        }
        val res = appContext.resources
        var d: Drawable? = null
        if (uniqueImage != null && uniqueImage.isNotBlank()) {
            val bitmap = BitmapFactory.decodeFile(uniqueImage, decodeOptions)
            d = BitmapDrawable(res, bitmap)
        } else {
            val resID = res.getIdentifier(imageName, "drawable", appContext.packageName)
            if (resID != 0) {
                d = ResourcesCompat.getDrawable(res, resID, null)
            }
        }
        return d
    }

    /**
     * Thumbnails never try the remote server; a missing image falls back to the default_th section
     * image.
     */
    fun loadThumbnail(view: ImageView, category: Int, categoryId: Int, image: String) {
        this.loadImage(view, ImageSection.THUMBNAIL, category, categoryId, image, ImageVariant.PHOTO_1, "default_th", false)
    }

    /**
     * Detail images may be downloaded, with default_dt shown if the download fails.
     */
    fun loadDetailView(view: ImageView, category: Int, categoryId: Int, image: String) {
        this.loadImage(view, ImageSection.DETAIL_VIEW, category, categoryId, image, ImageVariant.PHOTO_1, "default_dt", true)
    }

    /**
     * Discover images may be downloaded, with default_ds shown if the download fails.
     */
    fun loadDiscover(view: ImageView, category: Int, categoryId: Int, image: String) {
        this.loadImage(view, ImageSection.DISCOVER, category, categoryId, image, ImageVariant.PHOTO_1, "default_ds", true)
    }

    /**
     * The cache is keyed by prefixed name. A cached bitmap that was recycled is ignored and
     * replaced. The secondary-folder file is decoded with the density options, and the resource is
     * used only when no file exists. Only non-null results are cached.
     */
    fun loadBitmap(image: String): Bitmap? {
        if (image.isBlank()) {
            return null
        }
        val imageCache = ImageCache.getInstance()
        val imageName = getResourceName(image)
        var bitmap = imageCache.get(imageName)
        if (bitmap != null && !bitmap.isRecycled) {
            return bitmap
        }
        val actualImage = secondaryImages?.get(imageName)
        val res = appContext.resources
        if (actualImage != null) {
            bitmap = BitmapFactory.decodeFile(actualImage, decodeOptions)
        } else {
            val resID = res.getIdentifier(imageName, "drawable", appContext.packageName)
            if (resID != 0) {
                bitmap = BitmapFactory.decodeResource(appContext.resources, resID)
            }
        }
        if (bitmap != null) {
            imageCache.put(imageName, bitmap)
        }
        return bitmap
    }

    /**
     * Same lookup as getDrawable, so it reads the primary table.
     */
    fun getDiscoverDrawable(image: String): Drawable? {
        return this.getDrawable(image)
    }

    /**
     * Reads the secondary table, unlike getDiscoverDrawable.
     */
    fun getSecondaryDrawable(image: String): Drawable? {
        return this.getNamedDrawable(image)
    }

    /**
     * Mirrors getDrawable but looks in the secondary table.
     */
    @JvmOverloads
    fun getNamedDrawable(image: String, prefix: Boolean = true): Drawable? {
        var imageName = image
        if (prefix) imageName = getResourceName(imageName)
        return this.decodeDrawable(imageName, secondaryImages?.get(imageName))
    }

    /** The bitmap of the named image (e.g. a pattern to tile), or null without one. */
    fun getNamedBitmap(image: String): Bitmap? = (getNamedDrawable(image) as? BitmapDrawable)?.bitmap

    /**
     * Uses the "autocolor_pressed" tint and no image name, and ends in createColorDrawableNoMode,
     * so the mode is SRC_ATOP.
     */
    fun createAutoColor(image: String): ArtworkDrawable? {
        return this.createAutoColor(image, "autocolor_pressed", null)
    }

    /**
     * Same as createAutoColor with the "leftmenu_item_autocolor_pressed" tint.
     */
    fun createLeftMenuItemPressed(image: String): ArtworkDrawable? {
        return this.createAutoColor(image, "leftmenu_item_autocolor_pressed", null)
    }

    /**
     * Despite the naming, the result carries the SRC_ATOP mode applied by
     * createColorDrawableNoMode.
     */
    fun createAutoColor(mask: String, color: String?, imageName: String?): ArtworkDrawable? {
        return this.createColorDrawableNoMode(mask, color, imageName, null)
    }

    /**
     * A blank image returns null. A secondary-folder file builds the drawable from the decoded
     * bitmap, and otherwise an existing resource builds it from the prefixed name. With neither,
     * the result is null. A null tint becomes "autocolor_pressed", and a null mode selects the
     * constructors that take no mode.
     */
    fun createColorDrawable(image: String, tint: String?, imageName: String?, balance: String?, mode: PorterDuff.Mode?): ArtworkDrawable? {
        var d: ArtworkDrawable? = null
        var resolvedName = image
        if (resolvedName.isBlank()) {
            return null
        }
        resolvedName = getResourceName(resolvedName)
        val uniqueImage = secondaryImages?.get(resolvedName)
        val res = appContext.resources
        if (uniqueImage != null && uniqueImage.isNotBlank()) {
            val bitmap = BitmapFactory.decodeFile(uniqueImage, decodeOptions)
            d = if (mode != null) {
                ArtworkDrawable(appContext, bitmap, tint ?: "autocolor_pressed", imageName, balance, mode)
            } else {
                ArtworkDrawable(appContext, bitmap, tint ?: "autocolor_pressed", imageName, balance)
            }
        } else {
            val resID = res.getIdentifier(resolvedName, "drawable", appContext.packageName)
            if (resID != 0) {
                d = if (mode != null) {
                    ArtworkDrawable(appContext, resolvedName, tint ?: "autocolor_pressed", imageName, balance, mode)
                } else {
                    ArtworkDrawable(appContext, resolvedName, tint ?: "autocolor_pressed", imageName, balance)
                }
            }
        }
        return d
    }

    /**
     * Always passes SRC_ATOP, so the mode-less constructors are reached only when
     * createColorDrawable is called directly with a null mode.
     */
    fun createColorDrawableNoMode(mask: String, tint: String?, imageName: String?, balance: String?): ArtworkDrawable? {
        return createColorDrawable(mask, tint, imageName, balance, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Neither selected nor focused is set; see the four-argument overload.
     */
    fun createStateDrawable(state: String?, pressed: String?): Drawable? {
        return this.createStateDrawable(state, pressed, null)
    }

    private fun createStateDrawable(state: String?, pressed: String?, selected: String?): Drawable? {
        return this.createStateDrawable(state, pressed, selected, null)
    }

    /**
     * A null or blank normal-state name returns null. Blank pressed, selected or focused names
     * only omit that state.
     */
    fun createStateDrawable(state: String?, pressed: String?, selected: String?, focused: String?): Drawable? {
        return if (state == null || state.isBlank()) {
            null
        } else this.buildStateDrawable(state, pressed, selected, focused)
    }

    /**
     * StateListDrawable uses the first entry that matches, so the specific states are added before
     * the wildcard, which catches all remaining states. getResourceName runs again inside
     * getNamedDrawable, but the prefix is added only once.
     */
    private fun buildStateDrawable(state: String, pressed: String?, selected: String?, focused: String?): Drawable {
        val states = StateListDrawable()
        if (pressed != null && pressed.isNotBlank()) {
            states.addState(intArrayOf(android.R.attr.state_pressed), this.getNamedDrawable(getResourceName(pressed)))
        }
        if (selected != null && selected.isNotBlank()) {
            states.addState(intArrayOf(android.R.attr.state_selected), this.getNamedDrawable(getResourceName(selected)))
        }
        if (focused != null && focused.isNotBlank()) {
            states.addState(intArrayOf(android.R.attr.state_focused), this.getNamedDrawable(getResourceName(focused)))
        }
        states.addState(StateSet.WILD_CARD, this.getNamedDrawable(getResourceName(state)))
        return states
    }

    /**
     * The placeholder name is resolved to a resource id. No error image is set, so the placeholder
     * is not replaced on failure.
     */
    fun loadWithPlaceholder(image: String, view: ImageView, placeholder: String) {
        this.loadWithPlaceholderId(image, view, null, null, ImageResolver.forContext(appContext).resolve(placeholder))
    }

    fun loadWithPlaceholders(image: String?, view: ImageView, placeholderString: String, errorString: String) {
        // Both names are resolved to resource ids. The error image replaces the placeholder if the
        // load fails.
        val placeholderId = ImageResolver.forContext(appContext).resolve(placeholderString)
        val errorId = ImageResolver.forContext(appContext).resolve(errorString)
        this.loadWithPlaceholderId(image, view, null, null, placeholderId, errorId)
    }

    private fun loadWithPlaceholderId(image: String?, view: ImageView?, transformation: Transformation<Bitmap>?, target: ImageTarget<Bitmap>?, placeholderId: Int, errorId: Int) {
        val options = RequestOptions().placeholder(placeholderId).error(errorId)
        this.loadRequest(image, view, transformation, target, options)
    }

    private fun loadWithPlaceholderId(image: String?, view: ImageView?, transformation: Transformation<Bitmap>?, target: ImageTarget<Bitmap>?, placeholderId: Int) {
        val options = RequestOptions().placeholder(placeholderId)
        this.loadRequest(image, view, transformation, target, options)
    }

    /**
     * Adds the optional transformation to the given options, then routes the request to the target
     * or the view.
     */
    private fun loadRequest(image: String?, view: ImageView?, transformation: Transformation<Bitmap>?, target: ImageTarget<Bitmap>?, options: RequestOptions) {
        val requestOptions = applyTransformation(options, transformation)
        val request = Glide.with(appContext).asBitmap().apply(requestOptions).load(image)
        loadInto(view, target, request)
    }

    fun loadTransformed(image: String, view: ImageView, transformation: Transformation<Bitmap>?) {
        this.loadRequest(image, view, transformation, null, null)
    }

    /**
     * The bitmap is scaled to exactly width by height and center-cropped.
     */
    fun loadSized(image: String, view: ImageView, width: Int, height: Int) {
        this.loadRequest(image, view, null, null, Dimension(width, height))
    }

    /**
     * The bitmap goes only to the target; no view is passed.
     */
    fun loadTarget(image: String, target: ImageTarget<Bitmap>) {
        this.loadRequest(image, null, null, target, null)
    }

    /** Loads [image] (a URL or path) through [target] into [view]. */
    fun loadGlideImage(image: String?, view: ImageView, target: ViewImageTarget) {
        // The view is stored on the target before the request starts, since loadInto sends the
        // request to the target and not to the view.
        target.view = view
        this.loadRequest(image, null, null, target, null)
    }

    /**
     * With a bound, the size override and center crop are set before any transformation is added.
     */
    private fun loadRequest(image: String?, view: ImageView?, transformation: Transformation<Bitmap>?, target: ImageTarget<Bitmap>?, imageBound: Dimension?) {
        var requestOptions = RequestOptions()
        if (imageBound != null) requestOptions = requestOptions.override(imageBound.width, imageBound.height).centerCrop()
        val request = Glide.with(appContext).asBitmap().apply(applyTransformation(requestOptions, transformation)).load(image)
        loadInto(view, target, request)
    }

    /**
     * A null transformation returns the options unchanged.
     */
    private fun applyTransformation(options: RequestOptions, transformation: Transformation<Bitmap>?): RequestOptions {
        var requestOptions = options
        if (transformation != null) requestOptions = requestOptions.transform(transformation)
        return requestOptions
    }

    /**
     * The target takes priority over the view. If both are null, the request is built but never
     * started.
     */
    private fun loadInto(view: ImageView?, target: ImageTarget<Bitmap>?, request: RequestBuilder<Bitmap>) {
        if (target != null) {
            request.into(target)
        } else if (view != null) {
            request.into(view)
        }
    }

    /**
     * The name is used as given, with no project prefix. A positive resource id wins, then a
     * secondary-folder file. Otherwise the name is passed to Glide as a URL or path string.
     */
    fun loadByName(image: String, view: ImageView) {
        val context = view.context
        val imageId = ImageResolver.forContext(context).resolve(image)
        if (imageId > 0) {
            loadObject(context, imageId, view, null)
        } else if (secondaryImages != null && secondaryImages!!.containsKey(image)) {
            val file = secondaryImages!![image]
            if (file != null) loadObject(context, File(file), view, null)
        } else {
            loadObject(context, image, view, null)
        }
    }

    /**
     * Clearing cancels any pending request, so a late result cannot overwrite the view, then the
     * view is blanked.
     */
    fun clearImage(view: ImageView) {
        Glide.with(appContext).clear(view)
        view.setImageDrawable(null)
    }

    /**
     * Clears Glide's memory caches for the whole app, not only for this manager's loads. Glide
     * requires this call on the main thread.
     */
    fun clearMemory() {
        Glide.get(appContext).clearMemory()
    }

    /**
     * Forwards the system trim level to Glide so it shrinks its memory caches to match.
     */
    fun trimMemory(level: Int) {
        Glide.get(appContext).trimMemory(level)
    }

    /**
     * Capture group numbers in FILE_NAME_PATTERN. The scan reads only NAME.
     */
    private enum class FileNameGroup(val group: Int) {
        NAME(1),
        EXTENSION(2)
    }

    companion object {
        private val FILE_NAME_PATTERN = Pattern.compile("(.*)\\.(jpg|jpeg|png|gif)")

        private var INSTANCE: GOImageManager? = null

        /**
         * The first caller's context creates the instance; contexts passed later are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): GOImageManager {
            if (INSTANCE == null) {
                INSTANCE = GOImageManager(context)
            }
            return INSTANCE as GOImageManager
        }
    }

    /**
     * Rescans both folders and resets the decode options, so files added or removed since startup
     * are picked up. A non-null context is required.
     */
    override fun flush(context: Context?) {
        loadImageDirectories(context!!)
    }
}
