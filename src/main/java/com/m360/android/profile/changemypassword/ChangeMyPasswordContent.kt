/*
 * Builds the change-password screen from the activity's presenter. The presenter's ui model is
 * collected as lifecycle-aware state, and its current value goes to the activity's
 * ChangePasswordScreen together with the presenter's input and submit callbacks, with finish as
 * the close action.
 */
package com.m360.android.profile.changemypassword

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.mobile.profile.ui.changepassword.ChangePasswordUiModel

internal class ChangeMyPasswordContent(
    private val activity: ChangeMyPasswordActivity
) {

    @Composable
    operator fun invoke() {
        val uiModelState = activity.presenter.uiModel.collectAsStateWithLifecycle()
        val currentUiModel = uiModelState.currentModel()
        activity.ChangePasswordScreen(
            currentUiModel,
            activity::finish,
            activity.presenter::onCurrentPasswordChanged,
            activity.presenter::onNewPasswordChanged,
            activity.presenter::onNewPasswordConfirmed,
            activity.presenter::attemptChangePassword,
            {
                // Reads the state again when invoked, so the toast shows the latest error, or an
                // empty string when there is none.
                showErrorToast(activity, uiModelState)
            }
        )
    }

    private fun showErrorToast(activity: ChangeMyPasswordActivity, uiModelState: State<ChangePasswordUiModel>) {
        activity.showToast(uiModelState.currentModel().error ?: "")
    }
}

private fun State<ChangePasswordUiModel>.currentModel() = value
