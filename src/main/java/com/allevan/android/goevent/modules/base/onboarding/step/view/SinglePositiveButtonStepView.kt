package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.view.View
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

/**
 * User onboarding view with a single action button
 *
 * @param parentFragment parent fragment which contains this view
 * @param context        context
 */
class SinglePositiveButtonStepView(parentFragment: BaseOnboardingFragment, context: Context) : BaseOnboardingStepView(parentFragment, context) {

	/**
	 * Resolved once from the fragment context at construction, so a null result leaves the
	 * positive text null and the button hidden.
	 */
	private var textManager: TextManager? = null

	init {
		textManager = TextManager.getInstance(parentFragment.context)
	}

	override fun bindContent() {
		super.bindContent()
		// Set to GONE after the base class sets up the button, so the negative button takes no
		// space whatever the base class did.
		negativeButton.visibility = View.GONE
	}

	override val positiveButtonText: String?
		get() = textManager?.getString(120101)

	override val positiveButtonImage: String?
		get() = null

	override val negativeButtonText: String?
		get() = null

	/**
	 * Views already looked up, by id
	 */
	private var viewCache: HashMap<Int, View?>? = null

	/**
	 * Keeps a separate cache from the base class, so views looked up through this override are not
	 * shared with the base map.
	 */
	override fun findCachedView(id: Int): View? {
		if (viewCache == null) {
			viewCache = HashMap()
		}
		var view: View? = viewCache!![id]

		if (view == null) {
			view = findViewById(id)
			viewCache!![id] = view

		}

		return view
	}

	companion object
}
