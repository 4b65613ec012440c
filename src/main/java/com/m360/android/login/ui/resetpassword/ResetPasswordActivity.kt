/*
 * Runs the reset-password screen. It reads a login and an error flag from its launch intent and
 * starts a presenter with them; the presenter is kept in a ViewModel. It renders a Compose view
 * from two observable state holders. The presenter's ui model flow feeds updateUiModel, and its
 * navigation flow feeds navigate. View actions call the presenter, except typing, which stays
 * local until validation sends the mail.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.m360.android.login.ui.resetpassword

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
import com.m360.mobile.login.ui.resetpassword.ResetPasswordPresenter
import com.m360.mobile.login.ui.resetpassword.ResetPasswordUiModel
import com.m360.mobile.util.navigation.Navigation
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ResetPasswordActivity : AppCompatActivity() {
    /**
     * Read from the intent under the keys that newIntent writes. Both extras are always put there,
     * and login falls back to an empty string.
     */
    private val showResetLinkError: Boolean by extra(ARG_SHOW_RESET_LINK_ERROR)
    private val login: String by extra(ARG_LOGIN)

    /**
     * The navigator is resolved with this activity as its parameter, so it can start screens from
     * here.
     */
    private val navigator: LoginNavigator by inject {
        parametersOf(this)
    }

    // The presenter lives in a ViewModel; its ui model and navigation flows are collected while bound
    internal val presenter: ResetPasswordPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get { parametersOf(scope) } },
        startPresenter = { start(login, showResetLinkError) },
        bind = { uiModel.collect { updateUiModel(it) } },
        bindNavigation = { navigation.collect { navigate(it) } },
    )

    internal var uiModel by mutableStateOf(ResetPasswordUiModel())
        private set
    /**
     * Holds the text being typed. The presenter sees it only when validate is clicked.
     */
    internal var mail by mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360LoginTheme {
                // Back goes straight to the login screen through navigate, bypassing the
                // presenter.
                ResetPasswordView(
                    mail = mail,
                    uiModel = uiModel,
                    onBackClick = { navigate(LoginNavigation.Login()) },
                    onMailUpdate = { newMail -> mail = newMail },
                    onValidateClick = { presenter.onValidation(mail) },
                    onCloseSuccessBanner = { presenter.onSuccessBannerClose() },
                    onCloseInvalidMailBanner = { presenter.onErrorBannerClose() },
                )
            }
        }
    }

    internal fun navigate(navigation: Navigation) {
        // Navigation values that are not LoginNavigation are ignored.
        if (navigation is LoginNavigation) navigator.navigate(navigation)
    }

    internal fun updateUiModel(uiModel: ResetPasswordUiModel) {
        this.uiModel = uiModel
        // Each presenter update overwrites mail with the model's value, which replaces any text
        // typed since the last update.
        mail = uiModel.mail
    }

    companion object {
        private const val ARG_SHOW_RESET_LINK_ERROR = "showResetLinkError"
        private const val ARG_LOGIN = "login"

        fun newIntent(
            context: Context,
            showResetLinkError: Boolean,
            login: String = "",
        ) = Intent(context, ResetPasswordActivity::class.java)
            .putExtra(ARG_SHOW_RESET_LINK_ERROR, showResetLinkError)
            .putExtra(ARG_LOGIN, login)
    }
}
