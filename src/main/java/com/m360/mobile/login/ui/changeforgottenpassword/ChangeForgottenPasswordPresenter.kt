/*
 * Drives the screen where a user sets a new password after following a reset link. start keeps the
 * link's token, and onConfirmation sends it with the first password. The two typed passwords live
 * in the ui model and are checked locally for a match and for strength before any request. A
 * success emits navigation to login. A failure shows an error whose action either sends the user
 * to ask for a new link or repeats the confirmation, chosen by isLinkExpired. start must run
 * before onConfirmation so the request carries the link's token.
 */
package com.m360.mobile.login.ui.changeforgottenpassword

import com.m360.mobile.login.core.helper.PasswordChecker
import com.m360.mobile.login.core.helper.toMessage
import com.m360.mobile.login.data.LoginApi
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.ui.LoginErrorUiModel
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.ui.Strings
import io.ktor.client.plugins.ClientRequestException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChangeForgottenPasswordPresenter(
    private val scope: CoroutineScope,
    private val passwordChecker: PasswordChecker,
    private val api: LoginApi,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(ChangeForgottenPasswordUiModel())
    val uiModel: KmpStateFlow<ChangeForgottenPasswordUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    private var token: String = ""
    /**
     * Set by each failed request: true when the failure is a ClientRequestException, which Ktor
     * throws for a 4xx response. onErrorAction reads it to pick its action.
     */
    private var isLinkExpired = false

    fun start(token: String) {
        this.token = token
    }

    fun onPasswordChanged(password: String) = _uiModel.update { it.copy(password1 = password, passwordError = null) }

    fun onConfirmPasswordChanged(password: String) = _uiModel.update { it.copy(password2 = password, passwordError = null) }

    fun onConfirmation() {
        val model = _uiModel.value
        // Mirrors the button's enabled state, so a call while loading or with an empty field does
        // nothing.
        if (!model.isConfirmButtonEnabled) return
        // The mismatch is checked first, so the strength rule only runs on two equal passwords.
        // For example, "abc" and "abd" give the mismatch message whatever the checker returns.
        val passwordError = when {
            model.password1 != model.password2 -> Strings.get("change_password_mismatch")
            else -> passwordChecker.check(model.password1)?.toMessage()
        }
        if (passwordError != null) {
            _uiModel.update { it.copy(passwordError = passwordError) }
            return
        }
        // Clears an earlier error banner and marks loading, which also disables the button until
        // the result comes.
        _uiModel.update { it.copy(isLoading = true, error = null) }
        launch {
            // model was read before launching, so the password sent is the one validated above
            // even if the fields change meanwhile.
            api.changeForgottenPassword(token, model.password1).fold(
                onFirst = {
                    _uiModel.update { it.copy(isLoading = false) }
                    _navigation.emit(LoginNavigation.Login())
                },
                onSecond = { failure ->
                    // The API refuses an expired or used link: a new one must be asked for.
                    isLinkExpired = failure is ClientRequestException
                    val error = if (isLinkExpired) {
                        LoginErrorUiModel(Strings.get("change_password_link_expired"), actionText = Strings.get("change_password_new_link"))
                    } else {
                        LoginErrorUiModel(Strings.get("change_password_failed"), actionText = Strings.get("action_retry"))
                    }
                    _uiModel.update { it.copy(isLoading = false, error = error) }
                },
            )
        }
    }

    /** Asks for a new link when this one expired, else sends the passwords again. */
    fun onErrorAction() {
        // The banner closes before either action, and a retry goes through the full validation in
        // onConfirmation again.
        _uiModel.update { it.copy(error = null) }
        if (isLinkExpired) {
            launch { _navigation.emit(LoginNavigation.ResetPassword(showResetLinkError = true)) }
        } else {
            onConfirmation()
        }
    }

    fun onClosingError() = _uiModel.update { it.copy(error = null) }

}
