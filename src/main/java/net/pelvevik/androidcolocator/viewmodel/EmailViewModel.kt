/*
 * Drives an email sign-in flow across the steps in ViewState.Screen. checkForAccount,
 * createAccount and sendMagicLink first dispatch Loading, then call the magic link service on the
 * IO dispatcher and dispatch an outcome action. The two prompt methods only switch screens. reduce
 * builds each new state as a copy of the current one, so fields an action leaves out, such as
 * email or showclixData, carry over from earlier actions.
 */
package net.pelvevik.androidcolocator.viewmodel

import androidx.lifecycle.viewModelScope
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.MagicLinkProvider
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EmailViewModel(
  private val magicLinkProvider: MagicLinkProvider
) : BaseViewModel<EmailViewModel.ViewState, EmailViewModel.EmailAction>(ViewState()) {

  /**
   * isLoading defaults to true, so state reads as loading until an action other than Loading is
   * reduced.
   */
  data class ViewState(
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val email: String = "",
    val showclixData: ShowclixAuthenticationResult.Data? = null,
    val isReset: Boolean = false,
    val screen: Screen = Screen.Email
  ) : BaseViewState {
    enum class Screen { Email, CheckEmail, CreateAccount, VerifyEmail }
  }

  sealed class EmailAction : BaseViewAction {
    class ExistingAccountFound(val email: String) : EmailAction()
    class VerifyEmailRequested(val email: String, val screen: ViewState.Screen) :
        EmailAction()

    class CreateAccountRequested(val email: String, val screen: ViewState.Screen) : EmailAction()
    class AccountCreated(val data: ShowclixAuthenticationResult.Data) : EmailAction()
    object EmailPrompt : EmailAction()
    object VerifyEmailPrompt : EmailAction()
    object Loading : EmailAction()
    object Failure : EmailAction()
    object MagicLinkSent : EmailAction()
  }

  fun showEmailPrompt() {
    dispatch(EmailAction.EmailPrompt)
  }

  fun showVerifyPrompt() {
    dispatch(EmailAction.VerifyEmailPrompt)
  }

  /**
   * A true status leads to VerifyEmail. A false status leads to CreateAccount, or to
   * ExistingAccountFound when isReset is set. Any other result, meaning null, is a Failure.
   */
  fun checkForAccount(email: String, isReset: Boolean) {
    // Dispatched synchronously, so state reads as loading before the request starts.
    dispatch(EmailAction.Loading)

    viewModelScope.launch(Dispatchers.IO) {
      val status = magicLinkProvider.service.checkMemberStatus(email)
      if (status == true)
      dispatch(EmailAction.VerifyEmailRequested(email, ViewState.Screen.VerifyEmail))
      else if (status == false) {
          // ExistingAccountFound keeps the current screen instead of moving to CreateAccount.
          dispatch(if (isReset) EmailAction.ExistingAccountFound(email) else
            EmailAction.CreateAccountRequested(email, ViewState.Screen.CreateAccount))
        } else {
          dispatch(EmailAction.Failure)
        }
    }
  }

  /**
   * A null result from checkEmailAndCreate counts as failure. Otherwise the data goes into
   * showclixData and the screen stays the same.
   */
  fun createAccount(email: String) {
    dispatch(EmailAction.Loading)

    viewModelScope.launch(Dispatchers.IO) {
      val data = magicLinkProvider.service.checkEmailAndCreate(email)
      if (data != null) {
        dispatch(EmailAction.AccountCreated(data))
      } else {
        dispatch(EmailAction.Failure)
      }
    }
  }

  fun sendMagicLink(email: String, origin: ShowClixMagicLinkEndpoint.MagicLinkOrigin) {
    dispatch(EmailAction.Loading)

    viewModelScope.launch(Dispatchers.IO) {
      // MagicLinkSent moves to CheckEmail. Failure keeps the screen and sets isError.
      dispatch(if (magicLinkProvider.service.sendMagicLink(email, origin)) EmailAction.MagicLinkSent else EmailAction.Failure)
    }
  }

  /**
   * Every branch clears isReset. Only Loading sets isLoading true, and only Failure sets isError
   * true. For example, starting from Loading on Email, MagicLinkSent yields isLoading false,
   * isError false and screen CheckEmail, with email unchanged.
   */
  override fun reduce(action: EmailAction): ViewState = when (action) {
    is EmailAction.VerifyEmailRequested -> state.copy(
        isLoading = false,
        isError = false,
        email = action.email,
        isReset = false,
        screen = action.screen
    )
    is EmailAction.CreateAccountRequested -> state.copy(
        isLoading = false,
        isError = false,
        email = action.email,
        isReset = false,
        screen = action.screen
    )
    is EmailAction.ExistingAccountFound -> state.copy(
      isLoading = false,
      isError = false,
      email = action.email,
      isReset = false
  )
    is EmailAction.Failure -> state.copy(
        isLoading = false,
        isError = true,
        isReset = false
    )
    is EmailAction.Loading -> state.copy(
        isLoading = true,
        isError = false,
        isReset = false
    )
    is EmailAction.AccountCreated -> state.copy(
        isLoading = false,
        isError = false,
        showclixData = action.data,
        isReset = false
    )
    is EmailAction.MagicLinkSent -> state.copy(
        isLoading = false,
        isError = false,
        isReset = false,
        screen = ViewState.Screen.CheckEmail
    )
    is EmailAction.EmailPrompt -> state.copy(
        isLoading = false,
        isError = false,
        isReset = false,
        screen = ViewState.Screen.Email
    )
    is EmailAction.VerifyEmailPrompt -> state.copy(
        isLoading = false,
        isError = false,
        isReset = false,
        screen = ViewState.Screen.VerifyEmail
    )
  }
}
