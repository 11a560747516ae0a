/*
 * Supplies an onboarding step whose positive and negative button labels are read from the text
 * manager for the parent fragment's context, and keeps its own id-to-view cache.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.view.View
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

class DefaultOnboardingStepView(parentFragment: BaseOnboardingFragment, context: Context) : NotificationOnboardingView(parentFragment, context) {

	override val textManager: TextManager
		get() = TextManager.getInstance(parentFragment.context)

	override val positiveButtonText: String?
		get() = textManager.getString(108022)

	override val negativeButtonText: String?
		get() = textManager.getString(108023)

	/**
	 * Views already looked up, by id
	 */
	private var viewCache: HashMap<Int, View?>? = null

	/**
	 * A null result is stored too, but it is looked up again on every call, because a null entry
	 * reads the same as a missing key.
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
}
