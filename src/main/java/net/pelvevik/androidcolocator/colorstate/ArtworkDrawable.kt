/*
 * Draws a bitmap tinted by a color filter picked from its drawable state: pressed, disabled or
 * normal. The constructors reduce a resource name or drawable to a bitmap and record the color
 * names. They also make sure a PorterDuffColorFilter for each name sits in a cache shared by all
 * instances. onStateChange then looks up the filters by name.
 */
package net.pelvevik.androidcolocator.colorstate

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.allevan.android.goevent.goframework.manager.ColorManager
import android.util.StateSet
import com.allevan.android.goevent.goframework.manager.GOImageManager

open class ArtworkDrawable : BitmapDrawable {
    private var pressedColor: String? = null
    protected var normalColor: String? = null
    private var disabledColor: String? = null

    constructor(context: Context, resName: String) : this(context, resName, "autocolor_pressed", null, null, PorterDuff.Mode.SRC_ATOP)
    constructor(context: Context, resName: String, pressedColorName: String, normalColorName: String?) : this(context, resName, pressedColorName, normalColorName, null, PorterDuff.Mode.SRC_ATOP)
    constructor(context: Context, resName: String, pressedColorName: String = "autocolor_pressed", normalColorName: String? = null, disabledColorName: String? = null, porterDuffMode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP) : this(context, GOImageManager.getInstance(context).getNamedDrawable(resName), pressedColorName, normalColorName, disabledColorName, porterDuffMode)
    constructor(context: Context, drawable: Drawable?) : this(context, drawable, "autocolor_pressed", null, null, PorterDuff.Mode.SRC_ATOP)
    /**
     * A drawable that is not a BitmapDrawable gives a null bitmap here.
     */
    constructor(context: Context, drawable: Drawable?, pressedColorName: String = "autocolor_pressed", normalColorName: String? = null, disabledColorName: String? = null, porterDuffMode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP) : this(context, (drawable as? BitmapDrawable)?.bitmap, pressedColorName, normalColorName, disabledColorName, porterDuffMode)

    constructor(context: Context, bitmap: Bitmap?, pressedColorName: String = "autocolor_pressed", normalColorName: String? = null, disabledColorName: String? = null, porterDuffMode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP) : super(context.resources, bitmap) {
        pressedColor = pressedColorName
        cacheFilter(context, pressedColorName, porterDuffMode)

        normalColorName?.let {
            normalColor = it
            cacheFilter(context, it, porterDuffMode)
        }
        disabledColorName?.let {
            disabledColor = it
            cacheFilter(context, it, porterDuffMode)
        }
    }

    /**
     * No color names are set here, so until a subclass assigns normalColor every state looks up
     * the null key, finds no filter and draws untinted.
     */
    protected constructor(r: Resources, d: Bitmap?) : super(r, d) {}

    override fun onStateChange(stateSet: IntArray): Boolean {
        colorFilter =
                when {
                    // Pressed is tested first, so a state matching both the pressed and disabled
                    // patterns gets the pressed filter. A color name that was never given is
                    // looked up as null and finds no filter, which clears the tint.
                    StateSet.stateSetMatches(DrawableStates.PRESSED, state) -> colorFilters[pressedColor]
                    StateSet.stateSetMatches(DrawableStates.DISABLED, state) -> colorFilters[disabledColor]
                    else -> colorFilters[normalColor]
                }
        // Returning true tells the framework the drawable changed; invalidateSelf asks for the
        // redraw with the new filter.
        invalidateSelf()
        return true
    }

    /**
     * Without true the framework never passes state changes to onStateChange.
     */
    override fun isStateful() = true

    companion object ColorFilterCache {
        /**
         * Shared by every instance and never cleared; keyed by color name alone.
         */
        protected val colorFilters: HashMap<String?, ColorFilter> = HashMap()

        @JvmStatic
        fun getPressedColorFilter(context: Context): ColorFilter? {
            if (colorFilters["autocolor_pressed"] == null) {
                cacheFilter(context, "autocolor_pressed", PorterDuff.Mode.SRC_ATOP)
            }
            return colorFilters["autocolor_pressed"]
        }

        /**
         * Builds a filter only on the first request for a name, so a later call for that name with
         * another mode keeps the first filter. The default mode here is SRC_IN, unlike the
         * constructors' SRC_ATOP.
         */
        fun cacheFilter(context: Context, colorName: String, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) {
            if (colorFilters[colorName] == null) {
                colorFilters[colorName] = PorterDuffColorFilter(ColorManager.getInstance(context).getColor(colorName), mode)
            }
        }
    }
}
