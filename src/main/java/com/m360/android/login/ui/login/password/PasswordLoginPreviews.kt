/*
 * Supplies sample models and a preview composable for the password login screen. Each model is a
 * copy of the previous one: an empty offline form, the same with login, known logins and password
 * filled in, then that filled form online and loading. PasswordLoginPreview takes its model from
 * PasswordLoginProvider through value() and shows PasswordLoginView in the login theme with empty
 * callbacks.
 */
package com.m360.android.login.ui.login.password

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.m360.android.login.ui.M360LoginTheme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.login.ui.login.LoginPasswordUiModel

private val default: LoginPasswordUiModel = LoginPasswordUiModel(isOffline = true)

/**
 * isOffline stays true, inherited from default.
 */
private val filled: LoginPasswordUiModel = `default`.copy(
  login = "mail@example.com",
  knownLogins = listOf("mail@hello.com", "mail@x.com"),
  password = "password"
)

/**
 * Keeps the filled fields, so loading is shown with data entered.
 */
private val loading: LoginPasswordUiModel = `filled`.copy(
  isOffline = false,
  isLoading = true
)

@Composable
fun PasswordLoginPreview(@PreviewParameter(provider = PasswordLoginProvider::class) param: PreviewParams.Data<LoginPasswordUiModel>) {
  M360LoginTheme {
    Surface(modifier = Modifier.fillMaxSize()) {
      val value = param.value()
      PasswordLoginView(
        uiModel = value,
        onBack = {
          },
        onLoginClicked = {
          },
        onLoginChange = {
          },
        onPasswordChange = {
          },
        onForgotPassword = {
          },
      )
    }
  }
}
