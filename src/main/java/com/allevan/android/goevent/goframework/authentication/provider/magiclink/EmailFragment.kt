/*
 * Runs an email sign-in flow across four screens: entering an email, confirming it before a magic
 * link is sent, creating an account, and telling the user to check their inbox. Button clicks and
 * input checks call EmailViewModel, and its view state comes back through stateObserver, which
 * switches screens, shows dialogs and handles account data when it arrives. The host must call
 * setupComponents before the view is created, because onViewCreated runs setScreen, and setScreen
 * uses the title and the two buttons. The fragment replaces onboardingClickListener on every
 * screen change but never calls it, so the host has to route its button clicks through it.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationTokenBag
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint.MagicLinkOrigin
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.onboarding.EmailOnboardingFragment
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.viewmodel.EmailViewModel
import net.pelvevik.androidcolocator.viewmodel.EmailViewModel.ViewState
import net.pelvevik.androidcolocator.viewmodel.EmailViewModel.ViewState.Screen
import net.pelvevik.androidcolocator.bindings.EditTextStyler

internal class EmailFragment : Fragment(R.layout.email_layout) {

	private lateinit var textManager: TextManager
	private lateinit var viewModel: EmailViewModel

	/**
	 * Set from the "showclix_create_user" config flag. It controls the second argument to
	 * checkForAccount, the "not found" dialog and whether the skip button is visible.
	 */
	private var isAccountCreationActivated = false
	/**
	 * Stays Onboarding unless setupComponents receives a name. MagicLinkOrigin.valueOf throws
	 * IllegalArgumentException for a name that is not a constant of that enum.
	 */
	private var origin = MagicLinkOrigin.Onboarding
	/**
	 * Holds the last non-empty email from the view state. createAccount and sendMagicLink show the
	 * error dialog when it is null or empty.
	 */
	private var enteredEmail: String? = null
	/**
	 * Holds the screen from the previous state. The observer compares it with the incoming screen
	 * so a screen is rebuilt only when it changes.
	 */
	private var currentScreen = Screen.Email

	private lateinit var titleTextView: TextView
	lateinit var onboardingClickListener: OnboardingClickListener

	private lateinit var skipListener: EmailOnboardingFragment.MagicLinkListener

	private lateinit var positiveButton: Button
	private lateinit var negativeButton: Button

	private val stateObserver = object : Observer<ViewState> {
		override fun onChanged(viewState: ViewState) {
			// Calls requireView, which is only valid because the observer is tied to
			// viewLifecycleOwner in onViewCreated.
			requireView().findViewById<ProgressBar>(R.id.progressBar).isVisible = viewState.isLoading

			if (viewState.isError) {
				showErrorDialog()
			}

			// States that are loading, reset or in error only update the progress bar, the dialog
			// and currentScreen. Nothing else is acted on.
			if (!viewState.isLoading && !viewState.isReset && !viewState.isError) {
				if (viewState.email.isNotEmpty()) {
					enteredEmail = viewState.email
				}

				if (viewState.screen != currentScreen) {
					setScreen(viewState.screen)
				}

				context?.let { safeContext ->
					when (val showclixData = viewState.showclixData) {
						// With no account data, the dialog appears only when the screen did not
						// change and account creation is off. For example, on the Email screen a
						// check that stays on Email shows "not found".
						null -> {
							// Without account creation, tell the user that no account matches the email
							if (viewState.screen == currentScreen && !isAccountCreationActivated) {
								AlertDialog.Builder(safeContext)
									.setPositiveButton(android.R.string.ok) { _, _ -> }
									.setMessage("The email address ${viewState.email} was not found.")
									.show()
							}
						}
						else -> {
							// Stores the account data as JSON in encrypted preferences under the
							// account-info key, then hands over its validation token when one is
							// present.
							Gson().toJson(showclixData)
								.also { showclixDataJson ->
									EncryptedSharedPreferences("goevent", safeContext).apply {
										putString(PrefKeys.showclixAccountInfoKey(), showclixDataJson)

										// Deposit extracted token
										showclixData.attributes?.validationToken?.also {
											// Passes the open preferences instance along with the
											// token, so the token goes to the same "goevent"
											// store.
											AuthenticationTokenBag.depositToken(it, AuthenticationTokenBag.TokenProviderKey.Showclix, this)
										}
									}
									FavoritesManager.getInstance(safeContext).onServiceLoginSuccess()
								}

							// Runs for any non-null account data, after it has been stored, to end
							// this flow.
							skipListener.onMagicLinkOriginSelected()
						}
					}
				}
			}

			// Updated last, so the checks above compare against the screen shown before this
			// state.
			currentScreen = viewState.screen
		}

	}

	private fun checkForAccount() {
		val email = view?.findViewById<TextInputEditText>(R.id.emailInput)?.text.toString()
		if (isValidEmail(email)) {
			if (isNetworkAvailable()) {
				// The second argument is true only when account creation is turned off.
				viewModel.checkForAccount(email, !isAccountCreationActivated)
			} else {
				showErrorDialog()
			}
		} else {
			AlertDialog.Builder(requireContext())
				.setPositiveButton(android.R.string.ok) { _, _ -> }
				.setMessage(TextManager.getLocalString(900011))
				.show()
		}
	}

	private fun createAccount() {
		// Depends on enteredEmail being set by an earlier state from the account check, not on the
		// current text in the field.
		if (isNetworkAvailable() && !enteredEmail.isNullOrEmpty()) {
			viewModel.createAccount(enteredEmail!!)
		} else {
			showErrorDialog()
		}
	}

	private fun isNetworkAvailable(): Boolean {
		val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
		val activeNetworkInfo = connectivityManager?.activeNetworkInfo
		// Returns false when the fragment has no context or there is no active network.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected
	}

	private fun isValidEmail(target: CharSequence?): Boolean {
		// Rejects null and blank input before matching against the platform email pattern.
		return !target.isNullOrBlank() && target.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(target).matches()
	}

	private fun navigateBack() {
		// Moves back one step: VerifyEmail and CreateAccount return to the email prompt, and
		// CheckEmail returns to the verify prompt. The Email screen has no back step.
		when (currentScreen) {
			Screen.VerifyEmail, Screen.CreateAccount -> viewModel.showEmailPrompt()
			Screen.CheckEmail -> viewModel.showVerifyPrompt()
			else -> Unit
		}
	}

	private fun sendMagicLink() {
		if (isNetworkAvailable() && !enteredEmail.isNullOrEmpty()) {
			viewModel.sendMagicLink(enteredEmail!!, origin)
		} else {
			showErrorDialog()
		}
	}

	@SuppressLint("SetTextI18n")
	private fun setScreen(screen: Screen) {
		// Each branch sets which input views are visible, the description, the button labels, the
		// click handlers and the title. The host's buttons are changed directly.
		when (screen) {
			Screen.Email -> {
				requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isVisible = true
				requireView().findViewById<MaterialTextView>(R.id.email).isVisible = false
				requireView().findViewById<MaterialTextView>(R.id.description).text =
					TextManager.getLocalString(800040)

				positiveButton.text = TextManager.getLocalString(143)
				negativeButton.text = TextManager.getLocalString(109007)

				positiveButton.isVisible = true
				// Disable the skip button in the authentication screen
				negativeButton.visibility =
					if (origin == MagicLinkOrigin.Onboarding && !isAccountCreationActivated) View.VISIBLE else View.INVISIBLE

				setOnboardingClickListener(
					{
						checkForAccount()
					},
					skipListener::onMagicLinkOriginSelected
				)
				titleTextView.text = TextManager.getLocalString(800051)
			}
			Screen.CheckEmail -> {
				requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isVisible = false
				requireView().findViewById<MaterialTextView>(R.id.email).isVisible = false
				requireView().findViewById<MaterialTextView>(R.id.description).text =
					TextManager.getLocalString(800047) + "\n" +
						TextManager.getLocalString(800048)

				// The positive button is hidden and its handler is null below, so on this screen
				// only the back action responds.
				positiveButton.visibility = View.INVISIBLE
				negativeButton.text = TextManager.getLocalString(800052)
				negativeButton.isVisible = true

				setOnboardingClickListener(
					null,
					{
						navigateBack()
					}
				)
				titleTextView.text = TextManager.getLocalString(800046)
			}
			Screen.CreateAccount -> {
				requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isVisible = false
				requireView().findViewById<MaterialTextView>(R.id.email).isVisible = true
				requireView().findViewById<MaterialTextView>(R.id.description).text =
					TextManager.getLocalString(800050) +
						" ${requireView().findViewById<TextInputEditText>(R.id.emailInput).text}"

				positiveButton.text = TextManager.getLocalString(700126)
				negativeButton.text = TextManager.getLocalString(100101)

				positiveButton.isVisible = true
				negativeButton.isVisible = true

				setOnboardingClickListener(
					{
						createAccount()
					},
					{
						navigateBack()
					}
				)
				titleTextView.text = TextManager.getLocalString(800049)
			}
			Screen.VerifyEmail -> {
				requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isVisible = false
				requireView().findViewById<MaterialTextView>(R.id.email).isVisible = true
				requireView().findViewById<MaterialTextView>(R.id.description).text =
					TextManager.getLocalString(800042) + "\n" +
						TextManager.getLocalString(800043)

				positiveButton.text = TextManager.getLocalString(700126)
				negativeButton.text = TextManager.getLocalString(100101)

				positiveButton.isVisible = true
				negativeButton.isVisible = true

				setOnboardingClickListener(
					{
						sendMagicLink()
					},
					{
						navigateBack()
					}
				)
				titleTextView.text = TextManager.getLocalString(800041)
			}
		}
	}

	private fun showErrorDialog() {
		// Shown for a failed network check, a missing email or an error state.
		AlertDialog.Builder(requireContext())
			.setPositiveButton(android.R.string.ok) { _, _ -> }
			.setMessage(TextManager.getLocalString(900013))
			.show()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		textManager = TextManager.getInstance(view.context)

		val provider =
			MagicLinkProviderManager.getProvider(view.context)

		// A new view model is built with the provider each time the view is created.
		viewModel = EmailViewModel(provider)

		// Observing with viewLifecycleOwner stops state delivery once the view is destroyed.
		viewModel.viewState.observe(viewLifecycleOwner, stateObserver)

		isAccountCreationActivated = AppConfig.getInstance(context).getBoolean("showclix_create_user")

		view.findViewById<TextInputLayout>(R.id.emailInputLayout).apply {
			hint = TextManager.getLocalString(800011)
		}
		EditTextStyler.applyTheme(view.findViewById(R.id.emailInput))

		// Built directly here because currentScreen already equals Email, so the observer's change
		// check would skip it.
		setScreen(Screen.Email)
	}

	/**
	 * Must run before onViewCreated. Otherwise the lateinit title, buttons and skip listener are
	 * not yet set when setScreen reads them.
	 */
	fun setupComponents(
		titleTextView: TextView,
		skipListener: EmailOnboardingFragment.MagicLinkListener,
		positiveButton: Button,
		negativeButton: Button,
		originName: String?
	) {
		this.titleTextView = titleTextView
		this.skipListener = skipListener
		this.positiveButton = positiveButton
		this.negativeButton = negativeButton
		originName?.let {
			this.origin = MagicLinkOrigin.valueOf(it)
		}
	}

	private fun setOnboardingClickListener(
		positiveClicked: (() -> Unit)?,
		negativeClicked: () -> Unit
	) {
		// Wraps the given lambdas in a new listener object. A null positive action makes positive
		// clicks do nothing.
		onboardingClickListener = object : OnboardingClickListener {
			override fun negativeClicked() {
				negativeClicked.invoke()
			}

			override fun positiveClicked() {
				positiveClicked?.invoke()
			}
		}
	}

	/**
	 * Implemented by this fragment for each screen and invoked by whoever owns the buttons.
	 */
	interface OnboardingClickListener {
		fun positiveClicked()
		fun negativeClicked()
	}

}
