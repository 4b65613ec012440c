/*
 * Runs the first login step. The user types an email, it is validated locally, and the account
 * repository returns login details whose SSO names and magic link flag become the methods shown.
 * Picking a method only switches the ui model's state, except SSO, which also opens its provider's
 * page through the navigation flow. The details are kept in loginDetails for that SSO step and
 * dropped whenever the email changes. start sets where a finished login leads and may send an
 * unsupported link to the browser at once.
 */
package com.m360.mobile.login.ui.login

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.data.api.ApiLoginDetails
import com.m360.mobile.login.core.helper.isValidEmail
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.login.ui.login.LoginUiModel.State
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.network.NetworkChecker
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The start of the login: the email, then the methods its login details offer. */
class LoginPresenter(
    private val scope: CoroutineScope,
    private val accountRepository: AccountRepository,
    private val networkChecker: NetworkChecker,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(LoginUiModel())
    val uiModel: KmpStateFlow<LoginUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    private var loginDetails: ApiLoginDetails? = null
    /**
     * Off by default: until registerNetworkChecker runs, onEmailConfirmed sends its request
     * without checking the network.
     */
    private var isNetworkCheckerRegistered = false

    /** [showExpiredMagicLinkError] when a magic link that expired led here. */
    fun start(deepLink: String?, unsupportedUrl: String?, showExpiredMagicLinkError: Boolean) {
        _uiModel.update {
            it.copy(
                forwardNavigation = deepLink?.let(ExternalNavigation::DeepLink),
                emailError = if (showExpiredMagicLinkError) Strings.get("magic_link_expired") else null,
            )
        }
        // A link the app can't open goes to the browser.
        unsupportedUrl?.let { navigate(ExternalNavigation.Url(it)) }
    }

    /** While registered, the network is checked before each request for login details. */
    fun registerNetworkChecker() {
        isNetworkCheckerRegistered = true
    }

    fun unregisterNetworkChecker() {
        isNetworkCheckerRegistered = false
    }

    fun onEmailChanged(email: String) {
        // Dropping the details keeps onContinueWithSso from opening the provider of an email typed
        // earlier. Clearing methods hides the method choices until the new email is confirmed.
        loginDetails = null
        _uiModel.update { it.copy(email = email, emailError = null, methods = null) }
    }

    /** Refuses an empty or malformed email, else asks the API how it may sign in. */
    fun onEmailConfirmed() {
        // Only the trimmed value is validated and sent; the stored email keeps any spaces as
        // typed.
        val email = _uiModel.value.email.trim()
        val error = when {
            email.isEmpty() -> Strings.get("login_email_empty")
            !isValidEmail(email) -> Strings.get("login_email_invalid")
            else -> null
        }
        if (error != null) {
            _uiModel.update { it.copy(emailError = error) }
            return
        }
        // Offline is shown instead of an email error and no request is launched. The flag is
        // cleared once a request starts.
        if (isNetworkCheckerRegistered && !networkChecker.isNetworkAvailable()) {
            _uiModel.update { it.copy(isOffline = true) }
            return
        }
        _uiModel.update { it.copy(isLoading = true, isOffline = false) }
        launch {
            // On success, methods holds only the providers' names; the descriptors with their URLs
            // stay in loginDetails for onContinueWithSso. Any failure gives the same email error.
            accountRepository.getLoginDetails(email).fold(
                onFirst = { details ->
                    loginDetails = details
                    val methods = LoginMethods(details.ssoDescriptors.map { it.name }, details.isMagicLinkAvailable)
                    _uiModel.update { it.copy(isLoading = false, methods = methods) }
                },
                onSecond = {
                    _uiModel.update { it.copy(isLoading = false, emailError = Strings.get("login_details_failed")) }
                },
            )
        }
    }

    fun onContinueWithLoginPassword() = _uiModel.update { it.copy(state = State.LOGIN_PASSWORD) }

    /** Opens the page of the company's first identity provider, where the user signs in. */
    fun onContinueWithSso() {
        // Does nothing when no details were loaded for the current email or they list no provider.
        // With several providers, only the first is used.
        val sso = loginDetails?.ssoDescriptors?.firstOrNull() ?: return
        _uiModel.update { it.copy(state = State.SSO) }
        navigate(ExternalNavigation.Url(sso.url))
    }

    fun onContinueWithMagicLink() = _uiModel.update { it.copy(state = State.MAGIC_LINK) }

    /**
     * Only the state changes, so the email, methods and details are still there when the start
     * step shows again.
     */
    fun onBack() = _uiModel.update { it.copy(state = State.START) }

    /**
     * emit suspends, so it runs in a launched coroutine and the caller returns at once.
     */
    private fun navigate(navigation: Navigation) {
        launch { _navigation.emit(navigation) }
    }
}

