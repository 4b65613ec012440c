package com.m360.android.certificate.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.certificate.navigation.ContextCertificateNavigator
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.certificate.navigation.CertificateNavigation
import com.m360.mobile.certificate.ui.user.UserCertificationsPresenter
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.util.navigation.Navigation
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class UserCertificatesActivity : AppCompatActivity() {

    companion object {
        /**
         * Takes no extras, so the screen always opens with the same arguments.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, UserCertificatesActivity::class.java)
    }

    /**
     * Koin resolves the navigator lazily on first use, passing this activity as its parameter, so
     * it is never built before the activity exists.
     */
    private val externalNavigator: ExternalNavigator by inject { parametersOf(this@UserCertificatesActivity) }
    private val certificateNavigator = ContextCertificateNavigator(this@UserCertificatesActivity)

    // The presenter lives in a ViewModel; its navigation events are collected while bound.
    private val presenter: UserCertificationsPresenter by presenterInViewModel(
        createPresenter = { scope ->
            get<UserCertificationsPresenter> { parametersOf(scope) }
        },
        startPresenter = { start() },
        bind = {
        navigation.collect(::onNavigation)
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        // Compose content is set only after the superclass onCreate has run.
        super.onCreate(savedInstanceState)

        setContent {
            M360Theme {
                CertificateListView(
                    state = presenter.uiModel.collectAsStateWithLifecycle(),
                    onBack = ::finish,
                    onRefresh = presenter::refresh,
                    onRestart = presenter::retry,
                    onOpen = presenter::onCertificateOpen,
                    onDownload = presenter::onCertificationDownload,
                    onDiscoverMore = ::finish,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }

    /**
     * Navigation events the presenter emits are dispatched by type; only external and certificate
     * destinations are handled here, any other kind is dropped.
     */
    private fun onNavigation(navigation: Navigation) {
        when (navigation) {
            is ExternalNavigation -> externalNavigator.navigate(navigation)
            is CertificateNavigation -> certificateNavigator.navigate(navigation)

            else -> {
                // Do nothing
            }
        }
    }
}
