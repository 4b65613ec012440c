package com.m360.android.classroom.ui.slotselection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.classroom.navigation.LocationNavigator
import com.m360.mobile.classroom.ui.slotselection.SlotSelectionPresenter
import com.m360.mobile.path.navigation.PathNavigator
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SlotSelectionActivity : AppCompatActivity() {

    internal val pathId: String by extra(EXTRA_PATH_ID)
    internal val pathSessionId: String by extra(EXTRA_PATH_SESSION_ID)
    /**
     * The presenter is started with the path and session ids read from the intent extras, and
     * pathNavigation events are forwarded to pathNavigator while the model is collected.
     */
    internal val presenter: SlotSelectionPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get<SlotSelectionPresenter> { parametersOf(scope) } },
        startPresenter = { start(pathId, pathSessionId) },
        bind = {
            pathNavigation.collect(pathNavigator::navigate)
        },
    )
    /**
     * The navigator gets this activity as a Koin parameter, so it is resolved lazily on first use,
     * not at construction.
     */
    private val pathNavigator: PathNavigator by inject { parametersOf(this@SlotSelectionActivity) }
    internal val locationNavigator: LocationNavigator by inject { parametersOf(this@SlotSelectionActivity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                SlotSelectionView(
                    state = presenter.uiModel.collectAsState(),
                    onDone = { presenter.onDone() },
                    onBack = ::finish,
                    onRefresh = presenter::onRefresh,
                    onRestart = { presenter.start(pathId, pathSessionId) },
                    onLocation = locationNavigator::navigate,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }

    companion object {

        /**
         * These keys must match between createIntent and the extra delegates above.
         */
        private const val EXTRA_PATH_ID = "pathId"
        private const val EXTRA_PATH_SESSION_ID = "pathSessionId"

        /**
         * The only way to build a valid launch intent: both extras must be present, since pathId
         * and pathSessionId are read as non-null Strings.
         */
        fun createIntent(context: Context, pathId: String, pathSessionId: String): Intent {
            return Intent(context, SlotSelectionActivity::class.java).apply {
                putExtra(EXTRA_PATH_ID, pathId)
                putExtra(EXTRA_PATH_SESSION_ID, pathSessionId)
            }
        }
    }
}
