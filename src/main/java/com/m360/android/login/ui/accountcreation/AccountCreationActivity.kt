/*
 * Hosts an account-creation screen with Compose. It reads a sign token and an optional route from
 * the launching intent and gets a presenter kept in a ViewModel. The view is drawn from the
 * presenter's UI model, and user actions go back to the presenter. Navigation events from the
 * presenter come back through navigate, which hands each one to one of three injected navigators.
 * The intent should be built with newIntent so the extra keys match the ones read here.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.m360.android.login.ui.accountcreation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.login.ui.accountcreation.presenter.AccountCreationPresenter
import com.m360.mobile.util.log.report
import com.m360.mobile.util.navigation.Navigation
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class AccountCreationActivity : AppCompatActivity() {

    private val signToken by extra<String>(SIGN_TOKEN_EXTRA)

    private val route by extra<String?>(ROUTE_EXTRA)

    /**
     * The presenter is resolved from the activity's Koin scope with the ViewModel-provided scope
     * as its parameter, and it is started with this intent's token and route.
     */
    private val presenter: AccountCreationPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get { parametersOf(scope) } },
        startPresenter = { start(signToken, route) },
        // Forwards every navigation event emitted by the presenter to this activity
        bind = {
            navigation.collect { navigate(it) }
        },
    )

    /**
     * Each navigator receives this activity as its injection parameter.
     */
    private val externalNavigator: ExternalNavigator by inject { parametersOf(this) }
    private val loginNavigator: LoginNavigator by inject { parametersOf(this) }
    private val homeNavigator: HomeNavigator by inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            M360Theme {
                // Collecting the UI model as state recomposes the view on every new value.
                val state by presenter.uiModel.collectAsState()
                AccountCreationView(
                    state,
                    presenter::onConsentChange,
                    { url -> externalNavigator.navigate(ExternalNavigation.Url(url)) },
                    presenter::onCreateAccountClick,
                )
            }
        }
    }

    /**
     * Unsupported navigation types are reported as errors instead of being thrown, so the screen
     * stays open.
     */
    private fun navigate(navigation: Navigation) {
        when (navigation) {
            is LoginNavigation.Sso -> loginNavigator.navigate(navigation)
            is HomeNavigation -> homeNavigator.navigate(navigation)
            is ExternalNavigation.DeepLink -> externalNavigator.navigate(navigation)
            else -> report(Error("Navigation $navigation not handled in AccountCreationActivity"))
        }
    }

    companion object Factory {

        /**
         * The route may be null, and it is stored as a nullable extra.
         */
        fun newIntent(context: Context, signToken: String, route: String?): Intent {
            return Intent(context, AccountCreationActivity::class.java)
                .putExtra(SIGN_TOKEN_EXTRA, signToken)
                .putExtra(ROUTE_EXTRA, route)
        }

        private const val SIGN_TOKEN_EXTRA = "signToken"
        private const val ROUTE_EXTRA = "route"
    }
}
