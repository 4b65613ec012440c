/*
 * Previews the change-password view in three states: empty, two mismatched passwords with their
 * error, and loading with matching passwords.
 */
package com.m360.android.login.ui.changeforgottenpassword

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import com.m360.android.login.ui.M360LoginTheme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.login.ui.changeforgottenpassword.ChangeForgottenPasswordUiModel

class ChangeForgottenPasswordProvider : PreviewParams<ChangeForgottenPasswordUiModel>(
    { ChangeForgottenPasswordUiModel() },
    { ChangeForgottenPasswordUiModel("password", "passw0rd", passwordError = "The two passwords are different.") },
    { ChangeForgottenPasswordUiModel("password1", "password1", isLoading = true) },
)

@Composable
fun ChangeForgottenPasswordPreview(data: PreviewParams.Data<ChangeForgottenPasswordUiModel>) {
    M360LoginTheme {
        Surface {
            // All five callbacks are no-ops, so the preview shows only the model.
            ChangeForgottenPasswordView(data.value(), {}, {}, {}, {}, {})
        }
    }
}
