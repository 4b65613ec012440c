/*
 * Handles the screen that asks for a password reset mail. The ui model holds the mail, a loading
 * flag and two banners. A validation either shows an error banner at once or sends the request,
 * whose result fills the success or the error banner. Each banner closes on its own.
 */
package com.m360.mobile.login.ui.resetpassword

import com.m360.mobile.login.core.helper.isValidEmail
import com.m360.mobile.login.data.LoginApi
import com.m360.mobile.login.ui.LoginErrorUiModel
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ResetPasswordPresenter(
    private val scope: CoroutineScope,
    private val api: LoginApi,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(ResetPasswordUiModel())
    val uiModel: KmpStateFlow<ResetPasswordUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    /** [showResetLinkError] when the screen opens from an expired reset link. */
    fun start(login: String, showResetLinkError: Boolean) {
        _uiModel.update {
            // error here is the class's own helper, which takes precedence over the standard
            // library function of the same name, so it builds a banner instead of throwing.
            it.copy(mail = login, error = if (showResetLinkError) error("reset_password_link_expired") else null)
        }
    }

    fun onValidation(mail: String) {
        if (!isValidEmail(mail)) {
            // The mail is stored as typed so the field keeps it, and the success message is
            // cleared so only the new error shows.
            _uiModel.update { it.copy(mail = mail, successMessage = null, error = error("reset_password_invalid_mail")) }
            return
        }
        _uiModel.update { it.copy(mail = mail, isLoading = true, successMessage = null, error = null) }
        launch {
            // Both the request and the success message use the trimmed mail.
            api.resetPassword(mail.trim()).fold(
                onFirst = {
                    _uiModel.update { it.copy(isLoading = false, successMessage = Strings.format("reset_password_mail_sent", mail.trim())) }
                },
                onSecond = {
                    _uiModel.update { it.copy(isLoading = false, error = error("reset_password_failed")) }
                },
            )
        }
    }

    fun onSuccessBannerClose() = _uiModel.update { it.copy(successMessage = null) }

    fun onErrorBannerClose() = _uiModel.update { it.copy(error = null) }

    private fun error(id: String) = LoginErrorUiModel(title = Strings.get(id))
}
