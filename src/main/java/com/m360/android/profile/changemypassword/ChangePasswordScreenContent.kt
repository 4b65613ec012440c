/*
 * Picks what the change-password screen shows for one ui model: a loading view while it is
 * loading, and otherwise the form view, which receives the model and every callback unchanged.
 */
package com.m360.android.profile.changemypassword

import androidx.compose.runtime.Composable
import com.m360.android.profile.changemypassword.view.ChangeMyPasswordLoadingView
import com.m360.android.profile.changemypassword.view.ChangeMyPasswordView
import com.m360.mobile.profile.ui.changepassword.ChangePasswordUiModel

internal class ChangePasswordScreenContent(
    private val uiModel: ChangePasswordUiModel,
    private val onCurrentPasswordChanged: (String) -> Unit,
    private val onNewPasswordChanged: (String) -> Unit,
    private val confirmNewPasswordChanged: (String) -> Unit,
    private val attemptChangePassword: () -> Unit,
    private val showToast: () -> Unit
) {
    @Composable
    fun invoke() {
        // The callbacks are only passed on while not loading; the loading view receives none of
        // them.
        if (uiModel.isLoading) {
            ChangeMyPasswordLoadingView()
        } else {
            ChangeMyPasswordView(
                uiModel,
                onCurrentPasswordChanged,
                onNewPasswordChanged,
                confirmNewPasswordChanged,
                attemptChangePassword,
                showToast
            )
        }
    }
}
