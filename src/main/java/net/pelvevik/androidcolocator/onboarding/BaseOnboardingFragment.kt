package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.modules.base.onboarding.OnboardingHost
import com.allevan.android.goevent.modules.base.onboarding.OnboardingListener
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.bindings.ExternalLinkIntents
import net.pelvevik.androidcolocator.bindings.InternalLinkHelper
import net.pelvevik.androidcolocator.config.OnboardingConfig
import net.pelvevik.androidcolocator.metrics.ViewMetric

/**
 * Base class for the onboarding step fragments.
 */
abstract class BaseOnboardingFragment : GOBaseFragment(), OnboardingHost {

    // Onboarding flow plumbing.
    open var onboardingListener: OnboardingListener? = null
    open var onboardingConfig: OnboardingConfig? = null

    // Dialog presentation state.
    private val fastBackgroundDrawing = false
    private var rootContainer: ViewGroup? = null
    var isShownAsDialog = false
        private set

    // ============================================================================================
    // Abstract API for subclasses
    // ============================================================================================

    abstract val onboardingType: ViewMetric.Onboarding.OnboardingStep

    open fun onStartSetup() {}
    open fun onViewReady() {}
    open fun onPositiveClicked() {}

    /** Reports the step to analytics and moves on to the next one. */
    open fun onNegativeClicked() {
        trackOnboardingEvent()
        proceedToNextStep()
    }

    /** Advance to the next onboarding module and dismiss dialog presentation if needed. */
    open fun proceedToNextStep() {
        // The listener is told to advance before the dialog is dismissed, so the next step can be
        // scheduled while this fragment is still attached.
        onboardingListener?.proceedToNextStep()
        if (isShownAsDialog) {
            dismiss()
        }
    }

    /** Signal that the entire onboarding flow has completed. */
    protected fun finishOnboarding() {
        onboardingListener?.onboardingIsFinished()
    }

    // ============================================================================================
    // GOBaseFragment lifecycle
    // ============================================================================================

    override val isFastBackgroundDrawingRequested: Boolean get() = fastBackgroundDrawing

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast runs only when the activity is absent or implements OnboardingListener, so
        // attaching to any other activity leaves a previously assigned listener in place instead
        // of throwing.
        if (activity == null || activity is OnboardingListener) {
            onboardingListener = activity as OnboardingListener?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so subclasses can reach the parent container through rootViewGroup; it is null when
        // the fragment is shown as a dialog without a container.
        rootContainer = container
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        onStartSetup()
    }

    // ============================================================================================
    // OnboardingHost
    // ============================================================================================

    val rootViewGroup: ViewGroup? get() = rootContainer

    override fun hostActivity(): FragmentActivity? = activity

    override fun hostFragment(): GOBaseFragment = this

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Set before delegating so that proceedToNextStep and applyDialogLayout already see dialog
        // mode once the dialog's view is created; the flag is never reset.
        isShownAsDialog = true
        return super.show(transaction, tag)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        isShownAsDialog = true
        super.show(manager, tag)
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        isShownAsDialog = true
        super.showNow(manager, tag)
    }

    // ============================================================================================
    // Dialog layout helpers shared by subclasses
    // ============================================================================================

    /**
     * Applies the dialog window layout (full width, wrapped height, background, padding) to the
     * root [ConstraintLayout] when the onboarding is being shown as a dialog. The scroll view is
     * set to wrap its content.
     */
    protected fun applyDialogLayout(layout: ConstraintLayout, view: ScrollView) {
        // Embedded presentation keeps the layout from XML; only dialog mode, with a config
        // present, gets the window and padding changes.
        if (!isShownAsDialog) return
        val config = onboardingConfig ?: return
        val backgroundColor = config.backgroundColor
        val padding = config.padding
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            val scrollViewLayoutParams = view.layoutParams

            scrollViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layout.setBackgroundColor(backgroundColor)
            // Bottom padding is left at zero, so the buttons sit flush with the dialog's lower
            // edge.
            layout.setPadding(padding, padding, padding, 0)
            window.attributes = layoutParams
            // requestFeature throws if it runs after the window's content has been set, so this
            // helper has to be called before that happens.
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    /** Binds the positive/negative buttons to the subclass's outcome handlers. */
    protected fun bindButtons(positiveButton: AppCompatButton, negativeButton: AppCompatButton) {
        positiveButton.setOnClickListener { onPositiveClicked() }
        negativeButton.setOnClickListener { onNegativeClicked() }
    }

    /**
     * Optionally wires the "link" button to the URL specified in the module configuration. When
     * the URL is blank the link label and button are hidden.
     */
    protected fun bindLinkButton(button: AppCompatButton, view: AppCompatTextView) {
        val url = onboardingConfig?.linkUrl
        if (url.isNullOrBlank()) {
            // INVISIBLE rather than GONE keeps the space of the label and button, so the
            // surrounding constraints do not shift.
            view.visibility = View.INVISIBLE
            button.visibility = View.INVISIBLE
        } else {
            button.setOnClickListener { openLink(url) }
        }
    }

    /**
     * Builds the bulleted text blocks described in the configuration and adds them to [layout].
     * Does nothing when the config has no bullets.
     */
    protected fun populateTextBlocks(layout: LinearLayout) {
        val config = onboardingConfig ?: return
        if (config.bullets.isEmpty()) return
        // Existing children are cleared only when there are bullets to show, so an empty config
        // leaves the layout's own content intact.
        layout.removeAllViews()
        config.bullets.forEach { bullet ->
            layout.addView(createBulletText(bullet, config.bulletIndent, config.bulletSpacing))
        }
    }

    private fun createBulletText(
        string: SpannableString,
        indentDp: Int,
        bottomMarginDp: Int
    ): TextView? {
        // Returns null when detached; addView would then receive null, so this is only meant to
        // run while attached.
        val ctx = context ?: return null
        return AppCompatTextView(ctx).apply {
            // A blank bullet still produces an empty, unstyled TextView, which keeps the list
            // positions aligned with the config.
            if (!string.isBlank()) {
                // Converts dp to pixels, e.g. 16 dp at density 2.75 gives 44 px after truncation.
                val indentPx = (indentDp * resources.displayMetrics.density).toInt()
                val bottomMarginPx = (bottomMarginDp * resources.displayMetrics.density).toInt()
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also {
                    it.setMargins(0, 0, 0, bottomMarginPx)
                }
                gravity = Gravity.START
                setTextColor(
                    ColorManager.getInstance(context).getColor("onboarding_main_color")
                )
                // The dimension is in pixels; setTextSize expects scaled units.
                setTextSize(resources.getDimension(R.dimen.text_small) / resources.displayMetrics.density)
                // The span covers only the first character, so the chevron is drawn once at the
                // start of the bullet and wrapped lines are indented by the margin without another
                // chevron. The span goes on a copy, so the config's bullet keeps no span of its own
                // and a view built again from it is indented once.
                val bulletText = SpannableString(string)
                bulletText.setSpan(
                    ChevronMarginSpan(indentPx),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                text = bulletText
            }
        }
    }

    private fun openLink(url: String?) {
        val link = url ?: return
        if (link.isBlank()) return
        if (link.startsWith("internal://") &&
            InternalLinkHelper.canHandle(context, link)
        ) {
            activity?.startActivity(InternalLinkHelper.createIntent(context, link))
        } else {
            activity?.startActivity(ExternalLinkIntents.createIntent(context, link))
        }
    }

    protected class ChevronMarginSpan(private val indentWidth: Int) : LeadingMarginSpan {
        override fun getLeadingMargin(first: Boolean): Int = indentWidth
        override fun drawLeadingMargin(
            canvas: Canvas,
            paint: Paint,
            x: Int,
            dir: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            lineText: CharSequence,
            start: Int,
            end: Int,
            first: Boolean,
            layout: Layout?
        ) {
            val spanned = lineText as Spanned
            // drawLeadingMargin is called for every line the span touches; comparing with the span
            // start limits the glyph to the first line.
            if (spanned.getSpanStart(this) == start) {
                val oldStyle = paint.style
                paint.style = Paint.Style.FILL
                // Drawn at x 0 instead of the x argument, so the glyph stays at the left edge
                // whatever the layout direction; the baseline sits just above the line's descent.
                canvas.drawText("〉", 0f, bottom - paint.descent(), paint)
                paint.style = oldStyle
            }
        }
    }

    // ============================================================================================
    // Analytics hook
    // ============================================================================================

    /** Reports this onboarding step to analytics. */
    fun trackOnboardingEvent() {
        // Skipped when detached, so a step dismissed before this call is not reported.
        val ctx = context ?: return
        GOAnalyticsManager.from(ctx)
            .trackName(ViewMetric.Onboarding.fromTitle(onboardingType.title))
    }
}
