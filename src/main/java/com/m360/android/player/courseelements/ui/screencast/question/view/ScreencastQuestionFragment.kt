/*
 * Shows a screencast question in Compose: the question header and a 320 dp placeholder built from
 * the model's placeholderContent, followed by a next button outside Viewer mode. Nothing is
 * answered on this screen. It is wired like the other element fragments: the presenter is built in
 * a view model and started with the element id, type and mode, its uiModel is copied into Compose
 * state, and navigation goes to a navigator that wraps the host activity.
 */
package com.m360.android.player.courseelements.ui.screencast.question.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.courseelements.ui.ElementButton
import com.m360.android.player.courseelements.ui.ElementColumn
import com.m360.android.player.courseelements.ui.ElementError
import com.m360.android.player.courseelements.ui.ElementLoading
import com.m360.android.player.courseelements.ui.QuestionHeader
import com.m360.android.player.courseelements.ui.composeView
import com.m360.android.util.extensions.argument
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.screencast.question.ScreencastQuestionUiModel
import com.m360.mobile.player.courseelements.ui.screencast.question.presenter.ScreencastQuestionPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

/** A screencast question, answered on a computer: its text and the "go to a computer" placeholder. */
class ScreencastQuestionFragment : Fragment() {

    /**
     * Read from the arguments under ARGS, as written by newInstance.
     */
    private val args: CourseElementFragmentArgs by argument(ARGS)
    /**
     * This is lazy because requireActivity only works once the fragment is attached, and the host
     * activity must implement CourseElementContract.Navigator.
     */
    private val navigator by lazy { CourseElementNavigator(requireActivity() as CourseElementContract.Navigator) }
    /**
     * Starts as Loading and is replaced by each presenter emission, which redraws the composition.
     */
    private val uiModel = mutableStateOf<ScreencastQuestionUiModel>(ScreencastQuestionUiModel.Loading)

    /**
     * The factory receives only the scope, with no offline flag.
     */
    private val presenter: ScreencastQuestionPresenter by presenterInViewModel(
        { scope -> getKoinScope().get<ScreencastQuestionPresenter> { parametersOf(scope) } },
        { start(args.elementId, args.elementType, args.mode) },
        { uiModel.collect { this@ScreencastQuestionFragment.uiModel.value = it } },
        { navigation.collect(navigator::navigate) },
    )

    /**
     * The when block is re-evaluated on each uiModel change.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = composeView {
        when (val model = uiModel.value) {
            ScreencastQuestionUiModel.Loading -> ElementLoading()
            is ScreencastQuestionUiModel.Error -> ElementError(model.placeholderContent)
            is ScreencastQuestionUiModel.Content -> ElementColumn {
                QuestionHeader(model.question, model.questionDescriptionAndMedia)
                // onRetry is an empty lambda, so the placeholder's retry does nothing on this
                // screen.
                ErrorPlaceholderView(model.placeholderContent, onRetry = {}, Modifier.height(320.dp))
                // Viewer mode shows no next button, and onNext is the only action this screen
                // sends.
                if (args.mode != CourseElementContract.Mode.Viewer) {
                    ElementButton(stringResource(R.string.action_next)) { presenter.onNext() }
                }
            }
        }
    }

    companion object {
        private const val ARGS = "args"

        /**
         * Stores the args under ARGS for the args delegate.
         */
        fun newInstance(args: CourseElementFragmentArgs) = ScreencastQuestionFragment().apply { arguments = bundleOf(ARGS to args) }
    }
}
