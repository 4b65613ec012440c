/*
 * Hosts a Compose debug screen whose state and actions come from a DebugPresenter kept in a view
 * model. The presenter's uiModel flow is rendered by DebugView, and each UI callback is forwarded
 * to a presenter method. Navigation events from the presenter are dispatched by type to injected
 * navigators, to the Batch debug screen, or to a dialog that asks for a path id and session id
 * before opening an external plugin. Events of any other type are only logged.
 */
package com.m360.android.debug.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.batch.android.Batch
import com.m360.android.debug.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.debug.ui.DebugPresenter
import com.m360.mobile.debug.ui.model.BatchDebugNavigation
import com.m360.mobile.debug.ui.model.PluginNavigation
import com.m360.mobile.externalplugin.navigation.ExternalPluginNavigator
import com.m360.mobile.landing.navigation.LandingNavigation
import com.m360.mobile.landing.navigation.LandingNavigator
import com.m360.mobile.richtext.navigation.RichTextNavigation
import com.m360.mobile.richtext.navigation.RichTextNavigator
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.navigation.Navigation
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class DebugActivity : AppCompatActivity() {

    /**
     * Each navigator is injected lazily with this activity as its Koin parameter, so it is
     * resolved on first use and tied to this activity instance.
     */
    private val externalPluginNavigator: ExternalPluginNavigator by inject { parametersOf(this) }
    private val landingNavigator: LandingNavigator by inject { parametersOf(this) }
    private val richTextNavigator: RichTextNavigator by inject { parametersOf(this) }

    /**
     * The presenter is built by Koin with the scope supplied by presenterInViewModel, started with
     * start(), and its navigation flow is collected into navigate in the bind step.
     */
    internal val presenter: DebugPresenter by presenterInViewModel(
        createPresenter = { scope -> get<DebugPresenter> { parametersOf(scope) } },
        startPresenter = { start() },
        bind = { navigation.collect(::navigate) },
    )

    private fun navigate(navigation: Navigation) {
        when (navigation) {
            is LandingNavigation -> landingNavigator.navigate(navigation)
            is PluginNavigation -> createPluginDialog { pathId, sessionId ->
                val url = "${navigation.url}?pathId=$pathId&sessionId=$sessionId"
                externalPluginNavigator.navigateToExternalPlugin(url = url, pathId = pathId)
            }

            // Matched by equality rather than a type check.
            BatchDebugNavigation -> Batch.Debug.startDebugActivity(this)
            is RichTextNavigation -> richTextNavigator.navigate(navigation)
            else -> Logger.log(message = "Cannot navigate to $navigation from DebugActivity")
        }
    }

    /**
     * The fields are read only when OK is pressed, so empty inputs reach onSubmit as empty
     * strings. Because the dialog is not cancelable and OK is its only button, it closes only
     * through OK, and every close calls onSubmit.
     */
    private fun createPluginDialog(onSubmit: (pathId: String, sessionId: String) -> Unit) {
        // Create a custom dialog layout
        val dialogView: View = LayoutInflater.from(this)
            .inflate(R.layout.external_plugin_dialog, null)

        // Access input fields
        val pathIdField = dialogView.findViewById<EditText>(R.id.pathId)!!
        // The non-null assertions throw at once if the layout lacks either id.
        val sessionIdField = dialogView.findViewById<EditText>(R.id.sessionId)!!

        // Create and show the dialog
        AlertDialog.Builder(this)
            .setTitle("PathId & SessionId")
            .setView(dialogView)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                onSubmit(pathIdField.text.toString(), sessionIdField.text.toString())
            }
            .setCancelable(false)
            .create()
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                // The model is collected only while the activity is at least started, and each new
                // value recomposes the view.
                val model by presenter.uiModel.collectAsStateWithLifecycle()
                // Close finishes the activity directly, while all the other callbacks go to the
                // presenter.
                DebugView(
                    model = model,
                    onBackClicked = presenter::onBackClicked,
                    onBuildConfigClicked = presenter::onBuildConfigClicked,
                    onClearDataClicked = presenter::onClearDataClicked,
                    onLandingClicked = presenter::onLandingClicked,
                    onPluginClicked = presenter::onPluginClicked,
                    onLocaleChanged = presenter::onLocaleChanged,
                    onBatchClicked = presenter::onBatchClicked,
                    onAppInboxDebugClicked = presenter::onAppInboxDebugClicked,
                    onRichTextDebugClicked = presenter::onRichTextDebugClicked,
                    onEditMenuClicked = presenter::onEditMenuClicked,
                    onCloseClicked = ::finish,
                )
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent for this activity with no extras.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, DebugActivity::class.java)
    }
}
