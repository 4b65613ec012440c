package com.m360.android.path.ui.sessionselection.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.path.ui.sessionselection.SessionSelectionPresenter
import com.m360.mobile.util.toId
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SessionSelectionActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_PATH_ID = "pathId"

        /**
         * Use this to launch the screen so the required path id extra is always set.
         */
        fun createIntent(context: Context, pathId: String) =
            Intent(context, SessionSelectionActivity::class.java).apply {
                putExtra(EXTRA_PATH_ID, pathId)
            }
    }

    /**
     * Resolved on first access, not in onCreate, so a missing extra fails only when the presenter
     * starts or retries. NONE skips locking because only the main thread reads it.
     */
    internal val pathId: String by lazy(LazyThreadSafetyMode.NONE) {
        // Without the extra the activity cannot load anything, so it fails fast with an
        // IllegalStateException rather than passing null on.
        check(intent.hasExtra(EXTRA_PATH_ID)) {
            "Extra $EXTRA_PATH_ID is required"
        }
        // The cast cannot fail once hasExtra passed, as long as createIntent stored a String under
        // this key.
        intent.getStringExtra(EXTRA_PATH_ID) as String
    }

    // The presenter lives in a ViewModel; its navigation events are forwarded to the navigator while bound.
    internal val presenter: SessionSelectionPresenter by presenterInViewModel(
        createPresenter = { scope -> get { parametersOf(scope) } },
        startPresenter = { start(pathId.toId()) },
        bind = { pathNavigation.collect(pathNavigator::navigate) },
    )

    private val pathNavigator: PathNavigator by inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                SessionSelectionView(
                    state = presenter.uiModel.collectAsState(),
                    onBack = ::finish,
                    onRefresh = presenter::onRefresh,
                    onRestart = { presenter.start(pathId.toId()) },
                    onAction = { pathSessionId -> presenter.onAction(pathSessionId) },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}
