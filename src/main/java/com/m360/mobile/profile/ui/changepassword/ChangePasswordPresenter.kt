/*
 * Holds the change-password form and sends the change to the API. Each field handler stores the
 * typed value and clears any shown error. attemptChangePassword then checks the values locally,
 * marks the form loading and calls ProfileApi.changePassword in the presenter's scope. Success is
 * sent on navigation; a failure is written back into the form's error.
 */
package com.m360.mobile.profile.ui.changepassword

import com.m360.mobile.login.core.helper.PasswordChecker
import com.m360.mobile.login.core.helper.toMessage
import com.m360.mobile.profile.data.ProfileApi
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.ui.Strings
import io.ktor.client.plugins.ClientRequestException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChangePasswordPresenter(
    private val scope: CoroutineScope,
    private val passwordChecker: PasswordChecker,
    private val api: ProfileApi,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(ChangePasswordUiModel())
    val uiModel: KmpStateFlow<ChangePasswordUiModel> = KmpStateFlow(_uiModel)

    /** Emits once the password is changed. */
    private val _navigation = MutableSharedFlow<Unit>()
    val navigation: KmpFlow<Unit> = KmpFlow(_navigation)

    fun onCurrentPasswordChanged(password: String) = _uiModel.update { it.copy(currentPassword = password, error = null) }

    fun onNewPasswordChanged(password: String) = _uiModel.update { it.copy(newPassword = password, error = null) }

    fun onNewPasswordConfirmed(password: String) = _uiModel.update { it.copy(confirmNewPassword = password, error = null) }

    /**
     * Returns at once unless all three fields are filled and no request is running, so a second
     * tap during a request sends nothing.
     */
    fun attemptChangePassword() {
        val model = _uiModel.value
        if (!model.isSaveEnabled || model.isLoading) return
        // The mismatch check comes first, so a confirmation that differs shows the mismatch
        // message whatever the checker would say about strength.
        val error = when {
            model.newPassword != model.confirmNewPassword -> Strings.get("change_password_mismatch")
            else -> passwordChecker.check(model.newPassword)?.toMessage()
        }
        if (error != null) {
            _uiModel.update { it.copy(error = error) }
            return
        }
        // Set before launching, so any call made while the request runs stops at the first check.
        _uiModel.update { it.copy(isLoading = true) }
        launch {
            // The values read at the tap are sent; edits typed afterwards are not.
            // ClientRequestException is Ktor's error for a 4xx response; any other failure, such
            // as no connection, gets the generic message.
            api.changePassword(model.currentPassword, model.newPassword).fold(
                onFirst = { _navigation.emit(Unit) },
                onSecond = { failure ->
                    // The API refuses a wrong current password.
                    val message = if (failure is ClientRequestException) "change_password_wrong_current" else "change_password_failed"
                    _uiModel.update { it.copy(isLoading = false, error = Strings.get(message)) }
                },
            )
        }
    }
}
