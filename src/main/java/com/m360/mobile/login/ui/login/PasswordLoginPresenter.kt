/*
 * Signs in from a login and password form. Edits clear the error, and confirm checks the button
 * state and email format, then asks the account repository to log in. On success the session
 * service is told before navigation is emitted: to forwardNavigation when start gave one, else
 * home with the back stack cleared. withFailure turns a failure into the form's state. start must
 * run first for the forward target to apply.
 */
package com.m360.mobile.login.ui.login

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.boundary.SessionService
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.login.core.helper.isValidEmail
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.ui.Strings
import io.ktor.client.plugins.ClientRequestException
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Signs in with a login and a password; then goes home, or to [forwardNavigation] when given. */
class PasswordLoginPresenter(
    private val scope: CoroutineScope,
    private val accountRepository: AccountRepository,
    private val sessionService: SessionService,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(LoginPasswordUiModel())
    val uiModel: KmpStateFlow<LoginPasswordUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    private var forwardNavigation: Navigation? = null

    fun start(login: String?, navigation: Navigation?) {
        forwardNavigation = navigation
        _uiModel.update { it.copy(login = login.orEmpty()) }
    }

    fun onLoginInputChanged(login: String) = _uiModel.update { it.copy(login = login, error = null) }

    fun onPasswordInputChanged(password: String) = _uiModel.update { it.copy(password = password, error = null) }

    fun onConfirm() {
        val model = _uiModel.value
        // Same rule as the button, so a call while loading or with an empty field does nothing.
        if (!model.isInputPasswordButtonEnabled) return
        if (!isValidEmail(model.login)) {
            _uiModel.update { it.copy(error = Strings.get("login_email_invalid")) }
            return
        }
        // isOffline is cleared here so an offline state shown earlier goes away on retry.
        _uiModel.update { it.copy(isLoading = true, error = null, isOffline = false) }
        launch {
            accountRepository.login(model.login.trim(), model.password).fold(
                onFirst = {
                    sessionService.onLogin()
                    _uiModel.update { it.copy(isLoading = false) }
                    _navigation.emit(forwardNavigation ?: HomeNavigation(clearBackStack = true))
                },
                onSecond = { failure -> _uiModel.update { it.copy(isLoading = false).withFailure(failure) } },
            )
        }
    }

    fun onForgotPassword() {
        // Passes the login as typed so the reset screen can prefill it.
        launch { _navigation.emit(LoginNavigation.ResetPassword(login = _uiModel.value.login)) }
    }

    /**
     * Branch order matters. A 401 ClientRequestException gives the wrong-password message before
     * any conversion. A failure that converts to a network error sets only isOffline, leaving
     * error null as confirm set it. Anything else gives the generic failure message.
     */
    private fun LoginPasswordUiModel.withFailure(failure: Throwable) = when {
        failure is ClientRequestException && failure.response.status == HttpStatusCode.Unauthorized ->
            copy(error = Strings.get("login_wrong_password"))
        failure.toM360Error() is M360Error.Network -> copy(isOffline = true)
        else -> copy(error = Strings.get("login_failed"))
    }
}
