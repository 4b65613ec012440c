/*
 * Shows a fill-the-gaps question: the learner types answers into fields placed between the parts
 * of the text, then sends them. The presenter, started from the element arguments, emits ui models
 * into setUiModel and navigation through the course element navigator. Each typed change goes back
 * to it through onGapChanged. shownText remembers which text the fields were built for, so models
 * that change only answers or editability leave the fields, and the learner's typing, in place.
 */
package com.m360.android.player.courseelements.ui.fillthegaps.question.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.list.PlaceholderView
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.richtext.RichTextCollapsible
import com.m360.android.util.argument
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.fillthegaps.question.FillTheGapsQuestionUiModel
import com.m360.mobile.player.courseelements.ui.fillthegaps.question.presenter.FillTheGapsQuestionPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

/** A text with gaps to type in, then send. */
class FillTheGapsQuestionFragment : Fragment() {

    private val args: CourseElementFragmentArgs by argument(ARGS)
    private val navigator by lazy { CourseElementNavigator(requireActivity() as CourseElementContract.Navigator) }
    /**
     * The HTML the current gap fields were built from; null means none are built yet.
     */
    private var shownText: String? = null

    private val presenter: FillTheGapsQuestionPresenter by presenterInViewModel(
        { scope -> getKoinScope().get<FillTheGapsQuestionPresenter> { parametersOf(scope, args.isOffline) } },
        { start(args.elementId, args.elementType, args.mode) },
        { uiModel.collect(::setUiModel) },
        { navigation.collect(navigator::navigate) },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fill_the_gaps_question_fragment, container, false).apply {
            // The send button only asks the presenter; whether it is shown follows canEditAnswer.
            findViewById<View>(R.id.sendButton)!!.setOnClickListener { presenter.onSendAnswer() }
            // A new view has no fields yet, so the next content model must rebuild them even if
            // the text has not changed.
            shownText = null
        }

    private fun setUiModel(uiModel: FillTheGapsQuestionUiModel) {
        val view = view ?: return
        view.findViewById<View>(R.id.loader)!!.isVisible = uiModel is FillTheGapsQuestionUiModel.Loading
        view.findViewById<PlaceholderView>(R.id.errorPlaceholder)!!.apply {
            isVisible = uiModel is FillTheGapsQuestionUiModel.Error
            if (uiModel is FillTheGapsQuestionUiModel.Error) bind(uiModel.placeholderContent)
        }
        view.findViewById<View>(R.id.contentView)!!.isVisible = uiModel is FillTheGapsQuestionUiModel.Content
        if (uiModel !is FillTheGapsQuestionUiModel.Content) return
        view.findViewById<View>(R.id.sendButton)!!.isVisible = uiModel.canEditAnswer
        val gaps = view.findViewById<LinearLayout>(R.id.gapsView)!!
        // The fields are built once per text, so typing doesn't rebuild them.
        if (shownText == uiModel.fillTheGaps.htmlValue) {
            // Only gap fields carry a tag, so the text parts and expected-answer lines are left
            // alone while the fields follow canEditAnswer.
            for (index in 0 until gaps.childCount) gaps.getChildAt(index).takeIf { it.tag != null }?.isEnabled = uiModel.canEditAnswer
            return
        }
        // Recorded before binding, so later models for this text take the short path above.
        shownText = uiModel.fillTheGaps.htmlValue
        view.findViewById<TextView>(R.id.questionView)!!.text = uiModel.question
        view.findViewById<ComposeView>(R.id.richTextView)!!.setContent {
            M360Theme { RichTextCollapsible(uiModel.questionDescriptionAndMedia.description, media = uiModel.questionDescriptionAndMedia.linkedMediaId) }
        }
        // Rebuilds the fields with the current answers and wires typing to the presenter.
        bindFillTheGaps(gaps, uiModel.fillTheGaps, uiModel.canEditAnswer, presenter::onGapChanged)
    }

    companion object {
        private const val ARGS = "args"

        fun newInstance(args: CourseElementFragmentArgs) = FillTheGapsQuestionFragment().apply { arguments = bundleOf(ARGS to args) }
    }
}
