/*
 * Shows a single or multiple choice question using an XML layout and a RecyclerView instead of
 * Compose. onCreateView inflates the layout, attaches the ChoiceAdapter and wires the send button.
 * Each presenter emission then goes to setUiModel, which shows exactly one of the loader, the
 * error placeholder or the content, and fills the content. A click on a choice comes back through
 * ChoiceAdapter.Listener. It is converted to the presenter's choice type and sent to
 * onChoiceSelectionChanged, and the presenter's next emission redraws the list.
 */
package com.m360.android.player.courseelements.ui.multiplechoices.question.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.list.PlaceholderView
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.page.questions.choice.ChoiceAdapter
import com.m360.android.richtext.RichTextCollapsible
import com.m360.android.util.argument
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.MultipleChoicesQuestionUiModel
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.presenter.MultipleChoicesQuestionPresenter
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionUiModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

/** A single or multiple choice question: pick the choices, then send them. */
class MultipleChoicesQuestionFragment : Fragment(), ChoiceAdapter.Listener {

    /**
     * Read from the arguments under ARGS, which newInstance fills.
     */
    private val args: CourseElementFragmentArgs by argument(ARGS)
    /**
     * This is lazy so that requireActivity runs only after attach. The host activity must
     * implement CourseElementContract.Navigator.
     */
    private val navigator by lazy { CourseElementNavigator(requireActivity() as CourseElementContract.Navigator) }
    /**
     * Created together with the fragment, so the same adapter is reattached each time onCreateView
     * runs. The fragment itself receives its clicks.
     */
    private val choicesAdapter = ChoiceAdapter().apply { setListener(this@MultipleChoicesQuestionFragment) }

    /**
     * The factory receives the scope and the offline flag, and uiModel emissions are routed to
     * setUiModel.
     */
    private val presenter: MultipleChoicesQuestionPresenter by presenterInViewModel(
        { scope -> getKoinScope().get<MultipleChoicesQuestionPresenter> { parametersOf(scope, args.isOffline) } },
        { start(args.elementId, args.elementType, args.mode) },
        { uiModel.collect(::setUiModel) },
        { navigation.collect(navigator::navigate) },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.multiple_choices_question_fragment, container, false).apply {
            // The layout must contain choicesView and sendButton, because !! throws otherwise.
            findViewById<RecyclerView>(R.id.choicesView)!!.adapter = choicesAdapter
            findViewById<View>(R.id.sendButton)!!.setOnClickListener { presenter.onSendAnswer() }
        }

    private fun setUiModel(uiModel: MultipleChoicesQuestionUiModel) {
        // An emission that arrives while there is no view is dropped, so the view only shows what
        // later emissions set.
        val view = view ?: return
        // Exactly one of loader, errorPlaceholder and contentView is visible, and the model type
        // picks which.
        view.findViewById<View>(R.id.loader)!!.isVisible = uiModel is MultipleChoicesQuestionUiModel.Loading
        view.findViewById<PlaceholderView>(R.id.errorPlaceholder)!!.apply {
            isVisible = uiModel is MultipleChoicesQuestionUiModel.Error
            // The placeholder is bound only for Error, so it keeps old content while it is hidden.
            if (uiModel is MultipleChoicesQuestionUiModel.Error) bind(uiModel.placeholderContent)
        }
        view.findViewById<View>(R.id.contentView)!!.isVisible = uiModel is MultipleChoicesQuestionUiModel.Content
        // Loading and Error stop here, and the content views keep their previous values behind the
        // hidden container.
        if (uiModel !is MultipleChoicesQuestionUiModel.Content) return
        view.findViewById<TextView>(R.id.questionView)!!.text = uiModel.question
        // Each Content emission replaces the composition with the current description and linked
        // media.
        view.findViewById<ComposeView>(R.id.richTextView)!!.setContent {
            M360Theme { RichTextCollapsible(uiModel.questionDescriptionAndMedia.description, media = uiModel.questionDescriptionAndMedia.linkedMediaId) }
        }
        // The send button is hidden rather than disabled when sending isn't allowed.
        view.findViewById<View>(R.id.sendButton)!!.isVisible = uiModel.isSendButtonEnabled
        // canEditAnswer is copied into every choice, so the adapter learns for each row whether it
        // is editable.
        choicesAdapter.setChoices(uiModel.choices.map { ChoiceQuestionUiModel.Content.Choice(it.id, it.text, it.isSelected, uiModel.canEditAnswer) })
    }

    override fun onChoiceClick(choice: ChoiceQuestionUiModel.Content.Choice) {
        // The adapter choice is converted back to the presenter's type, and its editable flag is
        // dropped because the presenter doesn't take it.
        presenter.onChoiceSelectionChanged(MultipleChoicesQuestionUiModel.Content.Choice(choice.id, choice.text, choice.isSelected))
    }

    companion object {
        private const val ARGS = "args"

        /**
         * Stores the args under ARGS for the args delegate.
         */
        fun newInstance(args: CourseElementFragmentArgs) = MultipleChoicesQuestionFragment().apply { arguments = bundleOf(ARGS to args) }
    }
}
