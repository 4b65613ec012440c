/*
 * Hosts the external links screen. The presenter's navigation flow is collected while the activity
 * is started. Navigation events that are ExternalNavigation go to the injected navigator, and any
 * other event closes the screen. The presenter is created lazily, and the Compose content is built
 * once in onCreate and themed with M360Theme.
 */
package com.m360.android.externallink.ui.list

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.externallink.ui.ExternalLinkUiModel
import com.m360.mobile.externallink.ui.UserExternalLinksPresenter
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class UserExternalLinksActivity : AppCompatActivity() {
    /**
     * The navigator is resolved with this activity as its parameter.
     */
    private val externalNavigator: ExternalNavigator by inject { parametersOf(this) }

    /**
     * Built on first access through PresenterViewModelInitializer, which is given a Koin lookup of
     * the presenter and a block that calls start().
     */
    internal val presenter: UserExternalLinksPresenter by lazy {
        PresenterViewModelInitializer(this, { getKoinScope().get { parametersOf(it) } }, { start() })().presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // repeatOnLifecycle collects only while the activity is at least started; it cancels
        // collection on stop and starts it again on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                presenter.navigation.collect {
                    // Any navigation event that is not ExternalNavigation finishes the activity.
                    if (it is ExternalNavigation) externalNavigator.navigate(it) else finish()
                }
            }
        }
        // Created once here, outside setContent, so recomposition reuses the same instance.
        val content = UserExternalLinksContent(this)
        setContent { M360Theme { content() } }
    }
}

/**
 * Retry calls start() on the activity's presenter again, reading it through the activity's lazy
 * property.
 */
internal class ExternalLinkRetry(private val activity: UserExternalLinksActivity) : () -> Unit {
    override fun invoke() = activity.presenter.start()
}

/**
 * Forwards a tapped link to the presenter.
 */
internal class ExternalLinkOpener(private val presenter: UserExternalLinksPresenter) : (ExternalLinkUiModel) -> Unit {
    override fun invoke(link: ExternalLinkUiModel) {
        presenter.onLinkClick(link)
    }
}

/**
 * Forwards the back action to the presenter, which answers through its navigation flow.
 */
internal class ExternalLinkDismiss(private val presenter: UserExternalLinksPresenter) : () -> Unit {
    override fun invoke() {
        presenter.onDismiss()
    }
}
