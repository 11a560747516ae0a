package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.allevan.android.goevent.gcframework.util.ButtonStyler
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.GOTimingManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.bindings.ExternalLinkIntents
import net.pelvevik.androidcolocator.bindings.InternalLinkHelper
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.colorstate.ArtworkDrawable
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

/**
 * Base for onboarding pages; subclasses supply texts and images through the open properties, and
 * bindContent wires them to the inflated views.
 */
abstract class BaseOnboardingStepView(parentFragment: BaseOnboardingFragment, context: Context) : FrameLayout(context) {

	// region Lifecycle
	protected var parentFragment: BaseOnboardingFragment

	init {
		this.parentFragment = parentFragment
	}

	fun inflateLayout() {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// The dialog layout is inflated against the container from rootViewGroup while the full-page
		// layout has no parent; either result is added to this view before bindContent looks anything
		// up.
		if (parentFragment.isShownAsDialog) {
			this.addView(inflater.inflate(R.layout.onboarding_dialog_page, parentFragment.rootViewGroup, false))
		} else {
			this.addView(inflater.inflate(R.layout.onboarding_page, null))
		}
		// Must run after addView, since every lookup in bindContent goes through findViewById on
		// this view.
		bindContent()
	}
	// endregion

	// region Content Population

	/**
	 * Whether the alternative info texts are shown
	 */
	val isFeatureEnabled: Boolean
		get() = GOTimingManager.isLne

	open val titleTextView: AppCompatTextView
		get() = findCachedView(R.id.onboarding_title) as AppCompatTextView

	open val infoTextView: AppCompatTextView?
		get() = findCachedView(R.id.onboarding_info_textview) as AppCompatTextView?

	open val infoButton: AppCompatButton
		get() = findCachedView(R.id.onboarding_info_button) as AppCompatButton

	open val positiveButton: AppCompatButton
		get() = findCachedView(R.id.onboarding_positive_button) as AppCompatButton

	open val negativeButton: AppCompatButton
		get() = findCachedView(R.id.onboarding_negative_button) as AppCompatButton

	open val bodyContainerLayout: LinearLayout
		get() = findCachedView(R.id.onboarding_body_container) as LinearLayout

	open val bodyTextView: AppCompatTextView
		get() = findCachedView(R.id.onboarding_body_text) as AppCompatTextView

	/**
	 * @return this page's main information text
	 */
	open val infoText: String?
		get() {
			if (isFeatureEnabled) {
				return TextManager.getInstance(context).getString(501706)
			}
			return TextManager.getInstance(context).getString(108000)
		}

	open val infoButtonText: String?
		get() {
			if (isFeatureEnabled) {
				return TextManager.getInstance(context).getString(501707)
			}
			return TextManager.getInstance(context).getString(108001)
		}

	open val infoButtonLink: String?
		get() = TextManager.getInstance(context).getString(108002)

	/**
	 * @return the 'positive' action button text
	 */
	open val positiveButtonText: String?
		get() = null

	/**
	 * @return the 'positive' action button image
	 */
	open val positiveButtonImage: String?
		get() = null

	/**
	 * @return the 'negative' action button text
	 */
	open val negativeButtonText: String?
		get() = null

	/**
	 * @return the 'negative' action button image
	 */
	open val negativeButtonImage: String?
		get() = null

	/**
	 * Handles binding the data to the appropriate views with the assumption they were all binded
	 */
	open fun bindContent() {

		parentFragment.onViewReady()

		// Color the title and body text with the onboarding main color
		var onboardingColor = ColorManager.getInstance(context).getColor("onboarding_main_color")
		(findCachedView(R.id.onboarding_title) as AppCompatTextView).setTextColor(onboardingColor)
		(findCachedView(R.id.onboarding_body_text) as AppCompatTextView).setTextColor(onboardingColor)

		// If onboarding has been finished, use the onboarding background color
		val onboardingFinished = parentFragment.context?.let {
			// A missing preference reads as false, and a fragment with no context yields null, so
			// the background is left unchanged in both cases.
			EncryptedSharedPreferences("goevent", it).getBoolean(PrefKeys.onboardingFinishedKey(), false)
		}
		if (onboardingFinished == true) {
			setBackgroundColor(ColorManager.getInstance(context).getColor(ONBOARDING_BACKGROUND))
		}

		// Set up the positive button, hidden when it has neither text nor image
		val btnPositive = findCachedView(R.id.onboarding_positive_button) as AppCompatButton
		// The button stays in the layout as INVISIBLE rather than GONE, so it keeps its space and
		// the other views do not shift.
		if (positiveButtonText.isNullOrBlank() && positiveButtonImage.isNullOrBlank()) {
			btnPositive.visibility = View.INVISIBLE
		} else {
			if (!positiveButtonText.isNullOrBlank()) {
				btnPositive.text = positiveButtonText
				btnPositive.setTextColor(ColorManager.getInstance(btnPositive.context).getColor("onboarding_alt_color"))
			}

			// Copied to a local so the open getter is read once and the null check smart-casts the
			// value passed to ArtworkDrawable.
			val positiveImage = positiveButtonImage
			if (!positiveImage.isNullOrBlank()) {
				btnPositive.setCompoundDrawablesWithIntrinsicBounds(ArtworkDrawable(btnPositive.context, positiveImage, "autocolor_pressed", "onboarding_alt_color"), null, null, null)
			}

			btnPositive.setOnClickListener { parentFragment.onPositiveClicked() }
		}
		// The background is styled even when the button is hidden, so it is ready if a subclass
		// shows it later.
		ButtonStyler.applyBackground(findCachedView(R.id.onboarding_positive_button) as AppCompatButton, ColorManager.getInstance(context).getButtonBackground("onboarding_main_color", R.dimen.onboarding_cta_button_corner_radius))

		// Set up the negative button, hidden when it has neither text nor image
		val btnNegative = findCachedView(R.id.onboarding_negative_button) as AppCompatButton
		if (negativeButtonText.isNullOrBlank() && negativeButtonImage.isNullOrBlank()) {
			btnNegative.visibility = View.INVISIBLE
		} else {
			if (!negativeButtonText.isNullOrBlank()) {
				btnNegative.text = negativeButtonText
				btnNegative.setTextColor(ColorManager.getInstance(btnNegative.context).getColor("onboarding_alt_color"))
			}

			val negativeImage = negativeButtonImage
			if (!negativeImage.isNullOrBlank()) {
				btnNegative.setCompoundDrawablesWithIntrinsicBounds(ArtworkDrawable(btnNegative.context, negativeImage, "autocolor_pressed", "onboarding_alt_color"), null, null, null)
			}

			btnNegative.setOnClickListener { parentFragment.onNegativeClicked() }
		}
		ButtonStyler.applyBackground(findCachedView(R.id.onboarding_negative_button) as AppCompatButton, ColorManager.getInstance(context).getButtonBackground("onboarding_main_color", R.dimen.onboarding_cta_button_corner_radius))

		// Show the info text, hidden when it is empty
		val tvInfo = findCachedView(R.id.onboarding_info_textview) as AppCompatTextView
		tvInfo.setTextColor(ColorManager.getInstance(tvInfo.context).getColor("onboarding_main_color"))
		// The getter is read again on the next line, so an override should return the same value
		// on each call.
		if (!infoText.isNullOrBlank()) {
			tvInfo.text = infoText
		} else {
			tvInfo.visibility = View.INVISIBLE
		}

		// Underline the info button text, hidden when it is empty
		val btnInfo = findCachedView(R.id.onboarding_info_button) as AppCompatButton
		btnInfo.setTextColor(ColorManager.getInstance(btnInfo.context).getColorStateList("onboarding_main_color"))

		if (!infoButtonText.isNullOrBlank()) {
			val content = SpannableString(infoButtonText)
			// Spans the whole string, for example indices 0 to 12 for a 12-character label.
			content.setSpan(UnderlineSpan(), 0, content.length, 0)
			btnInfo.text = content
			// Make sure that all caps styling is removed
			btnInfo.transformationMethod = null
		} else {
			btnInfo.visibility = View.INVISIBLE
		}

		// The listener is set even when the button is hidden; openInfoLink does nothing when the
		// link is null or blank.
		btnInfo.setOnClickListener { openInfoLink() }

		// Hide the info views when there is no link
		if (infoButtonLink.isNullOrBlank()) {
			(findCachedView(R.id.onboarding_info_textview) as AppCompatTextView).visibility = View.INVISIBLE
			(findCachedView(R.id.onboarding_info_textview) as AppCompatTextView).setTextColor(ColorManager.getInstance(context).getColor("onboarding_main_color"))
			(findCachedView(R.id.onboarding_info_button) as AppCompatButton).visibility = View.INVISIBLE
			(findCachedView(R.id.onboarding_info_button) as AppCompatButton).setTextColor(ColorManager.getInstance(context).getColorStateList("onboarding_main_color"))
		}

		// Window attributes are copied, changed and written back, since editing the copy alone
		// does not resize the dialog.
		if (parentFragment.isShownAsDialog) {
			val layoutParams = parentFragment.dialog?.window?.attributes
			layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
			layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
			setBackgroundColor(ColorManager.getInstance(context).getColor(ONBOARDING_BACKGROUND))
			parentFragment.dialog?.window?.attributes = layoutParams as WindowManager.LayoutParams
			// requestFeature on a window whose content is already set throws, so this call depends
			// on bindContent running before the dialog content is installed.
			parentFragment.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
		}
	}

	open fun openInfoLink() {
		val infoPrivacyPolicyLink = infoButtonLink
		if (!infoPrivacyPolicyLink.isNullOrBlank()) {
			// Internal links open in the app only when it has the screen; everything else, including
			// rejected internal links, opens outside.
			if (infoPrivacyPolicyLink.startsWith("internal://") && InternalLinkHelper.canHandle(context, infoPrivacyPolicyLink)) {
				parentFragment.activity?.startActivity(InternalLinkHelper.createIntent(context, infoPrivacyPolicyLink))
			} else {
				parentFragment.activity?.startActivity(ExternalLinkIntents.createIntent(context, infoPrivacyPolicyLink))
			}
		}
	}

	/**
	 * Draws a marker glyph in a fixed-width leading margin, only on the line where the span
	 * starts, so wrapped lines stay indented with no marker.
	 */
	protected inner class BulletLeadingMarginSpan(private val indent: Int) : LeadingMarginSpan {

		override fun getLeadingMargin(first: Boolean): Int {
			return indent
		}

		override fun drawLeadingMargin(canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
			// Without this check every wrapped line of the paragraph would get a marker.
			if ((text as Spanned).getSpanStart(this) == start) {
				// Get the current paint style so we can re-set it at the end of the draw
				val originalStyle = paint.style
				paint.style = Paint.Style.FILL
				// The glyph is drawn at x 0 regardless of dir, so for right-to-left text it still
				// sits at the left edge.
				canvas.drawText("\u3009", 0f, bottom - paint.descent(), paint)
				// Reset the paint style to the one we stored
				paint.style = originalStyle
			}
		}
	}

	open val margin: Int
		get() = 10

	open val bulletGap: Int
		get() = 20

	protected open fun createBulletText(string: SpannableString, indentDp: Int, betweenBulletsDp: Int): TextView {
		val result = AppCompatTextView(context)
		if (!string.isBlank()) {
			// Converts dp to pixels; for example 10 dp at density 2.0 gives 20 px.
			val indent = (indentDp.toFloat() * resources.displayMetrics.density).toInt()
			val betweenBullets = (betweenBulletsDp.toFloat() * resources.displayMetrics.density).toInt()

			val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
			params.setMargins(0, 0, 0, betweenBullets)
			result.layoutParams = params
			result.gravity = Gravity.START
			result.setTextColor(ColorManager.getInstance(result.context).getColor("onboarding_main_color"))
			// getDimension returns pixels while textSize takes sp, so dividing by density converts
			// back; this matches sp only when the font scale is 1.
			result.textSize = result.resources.getDimension(R.dimen.text_small) / result.resources.displayMetrics.density
			// Covers only the first character, so the string must be non-empty, which the blank
			// check above ensures.
			string.setSpan(BulletLeadingMarginSpan(indent), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
			result.text = string
		}
		// A blank input returns an empty TextView with default styling rather than null.
		return result
	}

	// endregion

	// region Caching

	/**
	 * Views already looked up, by id
	 */
	private var viewCache: HashMap<Int, View?>? = null

	open fun findCachedView(resourceId: Int): View? {
		if (viewCache == null) {
			viewCache = HashMap()
		}
		// A null lookup result is cached as null too, so a missing view is searched for again on
		// every call.
		var view: View? = viewCache!![resourceId]

		if (view == null) {
			view = findViewById(resourceId)
			viewCache!![resourceId] = view

		}

		return view
	}
	// endregion

	companion object {

		/**
		 * Colour key used for the onboarding background when onboarding is finished and for dialog
		 * pages.
		 */
		const val ONBOARDING_BACKGROUND = "onboarding_background"
	}
}
