/*
 * Hosts the screen where a reset-link token is used to set a new password. presenterInViewModel
 * builds the presenter from Koin with its scope and starts it with the token from the intent. It
 * copies the presenter's ui models into a Compose state that the view reads, and sends its
 * navigation events to the login navigator. User input goes from the view straight to the
 * presenter's handlers. The file-wide opt-in lets this file use Koin APIs marked internal.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.m360.android.login.ui.changeforgottenpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.m360.android.login.ui.M360LoginTheme
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.login.ui.changeforgottenpassword.ChangeForgottenPasswordPresenter
import com.m360.mobile.login.ui.changeforgottenpassword.ChangeForgottenPasswordUiModel
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/** Sets a new password with the token of a reset link, then opens the login. */
class ChangeForgottenPasswordActivity : AppCompatActivity() {
    private val token: String by extra(ARG_TOKEN)

    /**
     * Koin gets the activity itself as the parameter for building the navigator.
     */
    private val navigator: LoginNavigator by inject { parametersOf(this) }

    internal val presenter: ChangeForgottenPasswordPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get { parametersOf(scope) } },
        startPresenter = { start(token) },
        bind = { uiModel.collect { this@ChangeForgottenPasswordActivity.uiModel = it } },
        bindNavigation = { navigation.collect { if (it is LoginNavigation) navigator.navigate(it) } },
    )

    /**
     * Compose state, so each model the presenter emits redraws the screen; the default model shows
     * until the first one arrives.
     */
    private var uiModel by mutableStateOf(ChangeForgottenPasswordUiModel())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360LoginTheme {
                ChangeForgottenPasswordView(
                    uiModel = uiModel,
                    onPasswordChanged = { presenter.onPasswordChanged(it) },
                    onConfirmPasswordChanged = { presenter.onConfirmPasswordChanged(it) },
                    onConfirmation = { presenter.onConfirmation() },
                    onErrorAction = { presenter.onErrorAction() },
                    onClosingError = { presenter.onClosingError() },
                )
            }
        }
    }

    companion object {
        private const val ARG_TOKEN = "token"

        fun newIntent(context: Context, token: String) =
            Intent(context, ChangeForgottenPasswordActivity::class.java).putExtra(ARG_TOKEN, token)
    }
}
