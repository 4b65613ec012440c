/*
 * Runs a password login screen. PasswordLoginScreen gets login, home and external navigators from
 * Koin, passing each the hosting Activity. It builds a PasswordLoginPresenter through
 * presenterInViewModel and hands every navigation event the presenter emits to the matching
 * navigator. The presenter's UI model is collected as Compose state and passed to the stateless
 * PasswordLoginView. That view's callbacks go straight back to presenter methods. The view shows
 * the login and password inputs and disables them during loading, with a centered loading
 * indicator drawn on top.
 */
package com.m360.android.login.ui.login.password

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.login.R
import com.m360.android.login.ui.login.component.ContinueLoginLayout
import com.m360.android.util.presenterInViewModel
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.login.ui.login.LoginPasswordUiModel
import com.m360.mobile.login.ui.login.PasswordLoginPresenter
import com.m360.mobile.util.log.report
import com.m360.mobile.util.navigation.Navigation
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

@Composable
fun PasswordLoginScreen(
    login: String?,
    onBack: () -> Unit,
    navigation: Navigation?,
) {
    // The Activity is passed as a Koin parameter to each of the three navigator lookups below, so
    // LocalContext must resolve to an Activity instance for the cast to succeed.
    val activity = (LocalContext.current as Activity)
    val loginNavigator: LoginNavigator = koinInject { parametersOf(activity) }
    val externalNavigator: ExternalNavigator = koinInject { parametersOf(activity) }
    val homeNavigator: HomeNavigator = koinInject { parametersOf(activity) }

    // Routes each event by its type. LoginNavigation and HomeNavigation go to their own
    // navigators. A deep link makes two calls, home with a cleared back stack and then the
    // external target. Any other type is reported as an error and not navigated.
    fun navigate(navigation: Navigation) {
        when (navigation) {
            is LoginNavigation -> loginNavigator.navigate(navigation)
            is HomeNavigation -> homeNavigator.navigate(navigation)
            is ExternalNavigation.DeepLink -> {
                // Open home first so the deep link target sits on top of it
                homeNavigator.navigate(HomeNavigation(clearBackStack = true))
                externalNavigator.navigate(navigation)
            }
            else -> report(Error("Unexpect navigation $navigation"))
        }
    }

    // The presenter is created with the scope handed to createPresenter. It is started with the
    // incoming login and navigation, and the listed collector feeds its navigation flow into
    // navigate.
    val presenter = presenterInViewModel<PasswordLoginPresenter>(
        createPresenter = { scope -> get<PasswordLoginPresenter> { parametersOf(scope) } },
        startPresenter = { start(login, navigation) },
        listOf({ this.navigation.collectLatest(::navigate) }),
    )

    // Each new uiModel emission recomposes the screen with the updated model.
    val model by presenter.uiModel.collectAsState()

    PasswordLoginView(
        uiModel = model,
        onBack = onBack,
        onLoginClicked = presenter::onConfirm,
        onLoginChange = presenter::onLoginInputChanged,
        onPasswordChange = presenter::onPasswordInputChanged,
        onForgotPassword = presenter::onForgotPassword,
    )
}

@Composable
fun PasswordLoginView(
    uiModel: LoginPasswordUiModel,
    onBack: () -> Unit,
    onLoginClicked: () -> Unit,
    onLoginChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onForgotPassword: () -> Unit,
) {
    Box(contentAlignment = Alignment.TopStart) {
        ContinueLoginLayout(
            title = stringResource(R.string.password_login_title),
            onBack = onBack,
        ) {
            // The enabled flag is the inverse of isLoading, so the inputs stay locked while the
            // loading overlay is visible.
            InputLoginPassword(
                inputPassword = uiModel.password,
                inputLogin = uiModel.login,
                errorState = uiModel.error,
                isOffline = uiModel.isOffline,
                enabled = !uiModel.isLoading,
                isInputPasswordButtonEnabled = uiModel.isInputPasswordButtonEnabled,
                knownLogins = uiModel.knownLogins,
                onValidateInputPassword = onLoginClicked,
                onLoginChange = onLoginChange,
                onPasswordChange = onPasswordChange,
                onForgotPassword = onForgotPassword,
            )
        }

        // It is declared after the layout inside the Box, so the indicator is drawn over the form
        // and centered in it.
        if (uiModel.isLoading) {
            LoadingView(
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
}

@SmallPhonePreview
@Composable
private fun SmallPhonePreview(
    @PreviewParameter(PasswordLoginProvider::class)
    data: PreviewParams.Data<LoginPasswordUiModel>,
) {
    // Renders the shared preview using sample data from PasswordLoginProvider.
    PasswordLoginPreview(data)
}
