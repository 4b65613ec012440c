/*
 * Supplies sample account-creation UI models to a Compose preview, which renders once for each
 * model. Each sample starts from the default model and changes one field: loading, a consent
 * error, an empty first or second field, a short-password message, or a flagged user.
 */
package com.m360.android.login.ui.accountcreation

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.m360.android.login.ui.M360LoginTheme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.login.ui.accountcreation.model.AccountCreationUiModel
import com.m360.mobile.util.ui.Strings

/**
 * Shared base for every sample, so each preview differs from the plain state only in the field its
 * copy changes.
 */
private val default = AccountCreationUiModel()

class AccountCreationProvider : PreviewParameterProvider<PreviewParams.Data<AccountCreationUiModel>> {
  override val values: Sequence<PreviewParams.Data<AccountCreationUiModel>> = sequenceOf(
    object : PreviewParams.Data<AccountCreationUiModel> {
      // Marked composable because the overridden value() must match the composable declaration it
      // overrides; the model is built when the preview calls it.
      @Composable
      override fun value() = default
    },
    object : PreviewParams.Data<AccountCreationUiModel> {
      @Composable
      override fun value() = default.copy(isLoading = true)
    },
    object : PreviewParams.Data<AccountCreationUiModel> {
      @Composable
      override fun value() = default.copy(consentError = Strings.get("error_should_give_explicit_consent"))
    },
    object : PreviewParams.Data<AccountCreationUiModel> {
      @Composable
      override fun value() = default.copy(firstField = Strings.get("account_creation_empty_field"))
    },
    object : PreviewParams.Data<AccountCreationUiModel> {
      @Composable
      override fun value() = default.copy(secondField = Strings.get("account_creation_empty_field"))
    },
    object : PreviewParams.Data<AccountCreationUiModel> {
      // The number is passed as the format argument of the short-password message.
      @Composable
      override fun value() = default.copy(
        passwordRequirements = Strings.format("account_creation_password_too_short_formatted", 42)
      )
    },
    object : PreviewParams.Data<AccountCreationUiModel> {
      @Composable
      override fun value() = default.copy(isUserFlagged = true)
    },
  )
}

@Preview
@Composable
fun AccountCreationPreview(
  @PreviewParameter(AccountCreationProvider::class) param: PreviewParams.Data<AccountCreationUiModel>,
) {
  M360LoginTheme {
    Surface {
      // The three remembered lambdas are empty callbacks, so interacting with the preview triggers
      // nothing and recomposition reuses the same instances.
      AccountCreationView(
        param.value(),
        remember { {} },
        remember { {} },
        remember { {} },
      )
    }
  }
}
