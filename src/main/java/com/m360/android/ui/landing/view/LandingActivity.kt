package com.m360.android.ui.landing.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.deeplink.navigation.DeeplinkNavigator
import com.m360.mobile.landing.LandingPresenter
import com.m360.mobile.util.navigation.Navigation
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/**
 * The launcher and the handler of links: opens the link it was given, else home with a stored
 * session or login without one; shows the error of a link that could not be opened.
 */
class LandingActivity : AppCompatActivity() {

    private val presenter by presenterInViewModel(
        createPresenter = { scope -> get<LandingPresenter> { parametersOf(scope) } },
        startPresenter = { start(intent.dataString) },
        bind = { navigation.collect(this@LandingActivity::navigate) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        get<UiTestsConfigurator> { parametersOf(intent) }.configure(get())
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                val uiModel by presenter.uiModel.collectAsState()
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    val error = uiModel.errorUiModel
                    if (error != null) {
                        ErrorPlaceholderView(error = error, onRetry = presenter::onErrorAction)
                    } else {
                        LoadingView()
                    }
                }
            }
        }
    }

    private fun navigate(navigation: Navigation) {
        get<DeeplinkNavigator> { parametersOf(this) }.navigate(navigation)
        finish()
    }

    companion object {
        fun newIntent(context: Context, url: String?): Intent =
            Intent(context, LandingActivity::class.java).apply {
                if (url != null) {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                }
            }
    }
}
