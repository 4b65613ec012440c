/*
 * Shows, in a bottom sheet, the sessions of a path the learner can enrol in again, and closes once
 * a session leads somewhere. The presenter is started with the path id from the arguments. Its ui
 * model feeds a Compose column, and its navigation flow, collected from onCreate, is handed to the
 * path navigator before the sheet dismisses itself. Choosing a session only tells the presenter,
 * which decides when to navigate.
 */
package com.m360.android.path.ui.sessionchooser.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m360.android.classroom.ui.view.session.SessionCard
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.path.R
import com.m360.android.path.ui.sessionselection.view.mapActionBackgroundColor
import com.m360.android.path.ui.sessionselection.view.mapActionTextColor
import com.m360.android.path.ui.sessionselection.view.mapActionTitle
import com.m360.android.util.argument
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.path.ui.sessionselection.SessionSelectionUiModel
import com.m360.mobile.util.toId
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/** A path to replay: the learner picks the session to enrol in again. */
class PathSessionChooserDialogFragment : BottomSheetDialogFragment() {
    /**
     * Read from the arguments that newInstance sets, so the sheet must be created through it.
     */
    private val pathId: String by argument(ARG_PATH_ID)
    /**
     * Resolved lazily with the hosting activity as a parameter, so it is first read only while
     * attached, here inside the navigation collector.
     */
    private val pathNavigator: PathNavigator by inject { parametersOf(requireActivity()) }
    private val presenter by lazy {
        // Built on first read, here from onCreate. The provider gets a factory that resolves the
        // presenter for a scope, and a start step that loads the sessions of this path.
        PathSessionChooserPresenterViewModelProvider(this, { scope -> get { parametersOf(scope) } }, { start(pathId.toId()) })().presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collection lasts as long as the fragment's lifecycle. Each navigation emitted moves to
        // its target and then closes the sheet; without dismiss, the chooser would stay over the
        // new screen.
        lifecycleScope.launch {
            presenter.navigation.collect {
                pathNavigator.navigate(it)
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                M360Theme {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(stringResource(R.string.session_selection_title), style = M360Theme.typography.bodyBold)
                        // Loading, error and content replace one another. A retry starts the
                        // presenter again with the same path id, and each session card takes its
                        // button text and colours from the session's action.
                        when (val model = presenter.uiModel.collectAsState().value) {
                            SessionSelectionUiModel.Loading -> LoadingView()
                            is SessionSelectionUiModel.Error -> ErrorPlaceholderView(model.errorUiModel, onRetry = { presenter.start(pathId.toId()) })
                            is SessionSelectionUiModel.Content -> model.sessions.forEach { session ->
                                SessionCard(
                                    title = session.summary.title,
                                    hasStarted = session.summary.hasStarted,
                                    timeBeforeStartingText = session.summary.timeBeforeStartingText,
                                    date = session.summary.date,
                                    remainingSeats = session.remainingSeats,
                                    buttonText = mapActionTitle(session),
                                    buttonTextColor = mapActionTextColor(session),
                                    buttonBackgroundColor = mapActionBackgroundColor(session),
                                    onButtonClick = { presenter.onSessionChosen(session.id) },
                                )
                            }
                        }
                    }
                }
            }
        }

    companion object {
        private const val ARG_PATH_ID = "pathId"

        /**
         * The only entry point that sets the path id argument read above.
         */
        fun newInstance(pathId: String) = PathSessionChooserDialogFragment().apply { arguments = bundleOf(ARG_PATH_ID to pathId) }
    }
}
