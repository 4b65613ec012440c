/*
 * Runs the login screen. It reads its launch options from intent extras, gets a LoginPresenter
 * through presenterInViewModel and starts it with the deeplink, the unsupported URL and the
 * magic-link error flag. It then sends each Navigation the presenter emits to the login, home or
 * external navigator. The Compose UI draws the presenter's uiModel and passes user actions back to
 * presenter methods. The network checker is registered in onCreate and unregistered in onDestroy.
 * newIntent writes the extras this class reads.
 */
package com.m360.android.login.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.m360.android.login.ui.M360LoginTheme
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.login.ui.login.LoginPresenter
import com.m360.mobile.util.log.report
import com.m360.mobile.util.navigation.Navigation
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.compose.scope.KoinActivityScope
import org.koin.androidx.scope.activityScope
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class LoginActivity :
    AppCompatActivity(),
    AndroidScopeComponent {
    /**
     * Koin scope tied to this activity's lifecycle, which AndroidScopeComponent requires.
     */
    override val scope: Scope by activityScope()

    /**
     * Each navigator is resolved lazily on first use and gets this activity as its Koin parameter.
     */
    private val navigator by inject<LoginNavigator> { parametersOf(this) }
    private val homeNavigator by inject<HomeNavigator> { parametersOf(this) }
    private val externalNavigator by inject<ExternalNavigator> { parametersOf(this) }
    private val debugDelegate by inject<LoginActivityDebugDelegate>()

    /**
     * These are read from the launching intent under the companion's keys, which newIntent always
     * fills.
     */
    private val shouldShowMagicLinkError by extra<Boolean>(EXTRA_SHOW_MAGIC_LINK_ERROR)
    private val companyId by extra<String?>(EXTRA_COMPANY_ID)
    private val deeplink by extra<String?>(EXTRA_DEEPLINK)
    private val unsupportedUrl by extra<String?>(EXTRA_UNSUPPORTED_URL)
    private val ssoLogoutRedirect by extra<String?>(EXTRA_SSO_LOGOUT_REDIRECT_URL)

    /**
     * createPresenter builds the presenter from Koin with the scope that presenterInViewModel
     * supplies. startPresenter and bind run with the presenter as receiver, and bind forwards
     * every emitted Navigation to navigate.
     */
    private val presenter by presenterInViewModel(
        createPresenter = { scope -> get<LoginPresenter> { parametersOf(scope) } },
        startPresenter = { start(deeplink, unsupportedUrl, shouldShowMagicLinkError) },
        bind = { navigation.collect(this@LoginActivity::navigate) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is paired with unregisterNetworkChecker in onDestroy, so registration lasts only as
        // long as the activity.
        presenter.registerNetworkChecker()

        setContent {
            KoinActivityScope {
                M360LoginTheme {
                    LoginContent()
                }
            }
        }

        // Runs only on the first onCreate, so a recreated activity (e.g. after rotation) still
        // holding this extra does not navigate to SSO again.
        if (savedInstanceState == null) ssoLogoutRedirect?.let {
            navigator.navigate(
                LoginNavigation.Sso(it)
            )
        }
    }

    /**
     * Dispatches by type. Any LoginNavigation or HomeNavigation goes to its own navigator. Only
     * the DeepLink and Url cases of ExternalNavigation go to the external navigator. Anything else
     * is reported as an Error and not navigated.
     */
    fun navigate(navigation: Navigation) {
        when (navigation) {
            is LoginNavigation -> navigator.navigate(navigation)
            is HomeNavigation -> homeNavigator.navigate(navigation)
            is ExternalNavigation.DeepLink -> externalNavigator.navigate(navigation)
            is ExternalNavigation.Url -> externalNavigator.navigate(navigation)
            else -> report(Error("Unexpected navigation $navigation"))
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, the reverse of the order used in onCreate.
        presenter.unregisterNetworkChecker()
        super.onDestroy()
    }

    @Composable
    private fun LoginContent() {
        // collectAsState recomposes this function whenever uiModel changes. isLoading and email
        // are taken from that same snapshot.
        val uiModel by presenter.uiModel.collectAsState()
        val isDebugSettingsAvailable = debugDelegate.isDebugSettingsAvailable

        LoginView(
            uiModel = uiModel,
            isLoading = uiModel.isLoading,
            showDebug = isDebugSettingsAvailable,
            email = uiModel.email,
            onBack = presenter::onBack,
            onDebugClicked = {
                startActivity(debugDelegate.getDebugSettingsIntent())
            },
            onContinueWithLoginPasswordClicked = presenter::onContinueWithLoginPassword,
            onContinueWithSsoClicked = presenter::onContinueWithSso,
            onContinueWithMagicLinkClicked = presenter::onContinueWithMagicLink,
            onEmailChanged = presenter::onEmailChanged,
            onEmailConfirmed = presenter::onEmailConfirmed,
        )
    }

    companion object {
        private const val EXTRA_SHOW_MAGIC_LINK_ERROR = "show_magic_link_error"
        private const val EXTRA_COMPANY_ID = "company_id"
        private const val EXTRA_DEEPLINK = "deeplink"
        private const val EXTRA_UNSUPPORTED_URL = "unsupported_url"
        private const val EXTRA_SSO_LOGOUT_REDIRECT_URL = "sso_logout_redirect_url"

        /**
         * deepLink has no default, so every caller must pass it, even as null. All five extras are
         * always written, nulls included, and showExpiredMagicLinkError defaults to false.
         */
        fun newIntent(
            context: Context,
            ssoLogoutRedirect: String? = null,
            showExpiredMagicLinkError: Boolean = false,
            companyId: String? = null,
            deepLink: String?,
            unsupportedUrl: String? = null,
        ): Intent =
            Intent(context, LoginActivity::class.java)
                .putExtra(EXTRA_SSO_LOGOUT_REDIRECT_URL, ssoLogoutRedirect)
                .putExtra(EXTRA_SHOW_MAGIC_LINK_ERROR, showExpiredMagicLinkError)
                .putExtra(EXTRA_COMPANY_ID, companyId)
                .putExtra(EXTRA_DEEPLINK, deepLink)
                .putExtra(EXTRA_UNSUPPORTED_URL, unsupportedUrl)
    }
}
