/*
 * Shows a linker question in Compose: under each left item there is a column of buttons, one for
 * each right item, and the right item selected for that left item is styled Primary. The presenter
 * is built inside a view model by presenterInViewModel. Its uiModel flow is copied into a Compose
 * state that onCreateView's composition reads, so each emission redraws the screen. Its navigation
 * flow is handed to a CourseElementNavigator that wraps the host activity. Button clicks go back
 * to the presenter as onItemLinked and onSendAnswer, which closes the loop.
 */
package com.m360.android.player.courseelements.ui.linker.question.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.theme.M360Theme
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
import com.m360.mobile.player.courseelements.ui.linker.question.LinkerQuestionUiModel
import com.m360.mobile.player.courseelements.ui.linker.question.presenter.LinkerQuestionPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

/** A linker question: for each left item the learner selects the right item it goes with. */
class SelectLinkerQuestionFragment : Fragment() {

    /**
     * Read from the arguments bundle under ARGS, the key that newInstance writes, so the fragment
     * should be created through newInstance.
     */
    private val args: CourseElementFragmentArgs by argument(ARGS)
    /**
     * This is lazy because requireActivity throws before the fragment is attached. The cast throws
     * ClassCastException if the host activity doesn't implement CourseElementContract.Navigator.
     */
    private val navigator by lazy { CourseElementNavigator(requireActivity() as CourseElementContract.Navigator) }
    /**
     * Stays Loading until the presenter's first emission. It is Compose state, so the composition
     * in onCreateView redraws whenever the collector below assigns it.
     */
    private val uiModel = mutableStateOf<LinkerQuestionUiModel>(LinkerQuestionUiModel.Loading)

    /**
     * The lambdas are, in order: the factory, which gets the scope and the offline flag; the start
     * call with the element id, type and mode; the uiModel collector; and the navigation
     * collector.
     */
    private val presenter: LinkerQuestionPresenter by presenterInViewModel(
        { scope -> getKoinScope().get<LinkerQuestionPresenter> { parametersOf(scope, args.isOffline) } },
        { start(args.elementId, args.elementType, args.mode) },
        { uiModel.collect { this@SelectLinkerQuestionFragment.uiModel.value = it } },
        { navigation.collect(navigator::navigate) },
    )

    /**
     * composeView re-runs this block whenever uiModel changes, and each model type draws its own
     * screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = composeView {
        when (val model = uiModel.value) {
            LinkerQuestionUiModel.Loading -> ElementLoading()
            is LinkerQuestionUiModel.Error -> ElementError(model.placeholderContent)
            is LinkerQuestionUiModel.Content -> ElementColumn {
                QuestionHeader(model.question, model.questionDescriptionAndMedia)
                // The left index is the key into model.selection, which holds right indices. For
                // example, selection[0] == 2 makes the third button under the first left item
                // Primary and every other button in that column Secondary.
                model.leftItems.forEachIndexed { left, item ->
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(item, style = M360Theme.typography.bodyBold, color = M360Theme.colors.foregroundNeutralDefault)
                        model.rightItems.forEachIndexed { right, choice ->
                            val style = if (model.selection[left] == right) M360ButtonStyle.Primary else M360ButtonStyle.Secondary
                            // Reports the pair of indices, such as (0, 2). The buttons only accept
                            // clicks while canEditAnswer is true.
                            ElementButton(choice, enabled = model.canEditAnswer, style = style) { presenter.onItemLinked(left, right) }
                        }
                    }
                }
                // Viewer mode shows no validate button. Otherwise the button is enabled only while
                // isSendEnabled is true.
                if (args.mode != CourseElementContract.Mode.Viewer) {
                    ElementButton(stringResource(R.string.action_validate), enabled = model.isSendEnabled) { presenter.onSendAnswer() }
                }
            }
        }
    }

    companion object {
        private const val ARGS = "args"

        /**
         * Puts the args into the bundle under ARGS, which is where the args delegate reads them
         * back.
         */
        fun newInstance(args: CourseElementFragmentArgs) = SelectLinkerQuestionFragment().apply { arguments = bundleOf(ARGS to args) }
    }
}
