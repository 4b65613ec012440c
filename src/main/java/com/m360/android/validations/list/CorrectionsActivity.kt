/*
 * Shows the corrections list screen. It gets a CorrectionsPresenter through presenterInViewModel
 * and forwards the presenter's navigation events to a CorrectionsNavigator that is bound to this
 * activity. The Compose content observes the presenter's uiModel and sends the user's actions back
 * to the presenter.
 */
package com.m360.android.validations.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.validations.ui.CorrectionsNavigator
import com.m360.mobile.validations.ui.list.CorrectionsPresenter
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class CorrectionsActivity : AppCompatActivity() {
    /**
     * The three lambdas build the presenter from Koin with the given scope, call start() on it,
     * and collect its navigation into the navigator.
     */
    private val presenter by presenterInViewModel<CorrectionsPresenter>(
        { scope -> get { parametersOf(scope) } },
        { start() },
        // Forwards the presenter's navigation events to the navigator
        { navigation.collect(correctionsNavigator::navigate) },
    )

    /**
     * Resolved lazily on first use, with this activity passed to Koin as its parameter.
     */
    private val correctionsNavigator by inject<CorrectionsNavigator> {
        parametersOf(this@CorrectionsActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                // The page recomposes each time uiModel emits a new model.
                val uiModel = presenter.uiModel.collectAsState()

                // The page gets the State object, not its current value, and its close callback
                // finishes this activity.
                CorrectionsPage(
                    uiModel,
                    presenter::notifyCorrectionVisited,
                    presenter::notifyCorrectionNoticed,
                    { presenter.onCorrectionClicked(it) },
                    ::finish,
                )
            }
        }
    }

    companion object {
        /**
         * Creates an Intent to start this [CorrectionsActivity] instance
         * from another Android component.
         */
        fun createIntent(context: Context) = Intent(context, CorrectionsActivity::class.java)
    }
}
