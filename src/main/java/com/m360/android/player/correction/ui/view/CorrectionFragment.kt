/*
 * Shows the correction of one course element: a loader, an error placeholder or the content, with
 * a result line and a body that depends on the question kind. The presenter, started with the
 * element id from the arguments, pushes ui models into setUiModel. That method toggles the three
 * states and fills only the views the current kind uses. True/false sets a tinted icon,
 * fill-the-gaps rebuilds read-only gap fields, choices feed the list adapter, and area and
 * open-ended questions show just their text.
 */
package com.m360.android.player.correction.ui.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.list.PlaceholderView
import com.m360.android.design.toColorInt
import com.m360.android.player.R
import com.m360.android.player.courseelements.ui.fillthegaps.question.view.bindFillTheGaps
import com.m360.android.player.page.questions.choice.ChoiceAdapter
import com.m360.android.util.argument
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.correction.ui.CorrectionPresenter
import com.m360.mobile.player.correction.ui.CorrectionUiModel
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionUiModel
import com.m360.mobile.util.Id
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

/** The correction of an answered question: whether it is right and, by kind, what was expected. */
class CorrectionFragment : Fragment() {

    /**
     * Both arguments are read from the bundle that newInstance writes.
     */
    private val courseElementId: String by argument(ELEMENT_ID)
    private val shouldAnimate: Boolean by argument(SHOULD_ANIMATE)
    /**
     * One adapter serves the fragment's whole life; the list gets it when the view is inflated,
     * and new choices replace its items.
     */
    private val choicesAdapter = ChoiceAdapter()

    /**
     * Resolved from the Koin scope, started with this element's id, and bound so every emitted
     * model goes through setUiModel.
     */
    private val presenter: CorrectionPresenter by presenterInViewModel(
        { scope -> getKoinScope().get<CorrectionPresenter> { parametersOf(scope) } },
        { start(courseElementId) },
        { uiModel.collect(::setUiModel) },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.correction_fragment, container, false).apply {
            findViewById<RecyclerView>(R.id.choicesView)!!.adapter = choicesAdapter
            // Fades from transparent to opaque when the caller asked for it; otherwise the view
            // appears at once.
            if (shouldAnimate) {
                alpha = 0f
                animate().alpha(1f)
            }
        }

    private fun setUiModel(uiModel: CorrectionUiModel) {
        // Models that arrive before the view exists or after it is gone are dropped.
        val view = view ?: return
        view.findViewById<View>(R.id.loader)!!.isVisible = uiModel is CorrectionUiModel.Loading
        view.findViewById<PlaceholderView>(R.id.errorPlaceholder)!!.apply {
            isVisible = uiModel is CorrectionUiModel.Error
            if (uiModel is CorrectionUiModel.Error) bind(uiModel.placeholderContent)
        }
        view.findViewById<View>(R.id.contentView)!!.isVisible = uiModel is CorrectionUiModel.Content
        if (uiModel !is CorrectionUiModel.Content) return
        view.findViewById<TextView>(R.id.resultView)!!.text = uiModel.result
        val iconView = view.findViewById<ImageView>(R.id.answerIcon)!!
        val gaps = view.findViewById<LinearLayout>(R.id.gapsView)!!
        // Only the true/false kind uses the icon, so it is hidden for every other kind before the
        // branch sets it.
        iconView.isVisible = uiModel is CorrectionUiModel.Content.TrueFalse
        // Each branch both binds the extra views its kind needs and yields the question text to
        // show.
        view.findViewById<TextView>(R.id.questionView)!!.text = when (uiModel) {
            is CorrectionUiModel.Content.TrueFalse -> uiModel.correction.run {
                iconView.setImageResource(answerIcon)
                iconView.imageTintList = ColorStateList.valueOf(answerIconColor.toColorInt(view.context))
                question
            }
            is CorrectionUiModel.Content.FillTheGaps -> uiModel.correction.run {
                bindFillTheGaps(gaps, fillTheGaps, isEditable = false)
                questionText
            }
            is CorrectionUiModel.Content.Choices -> uiModel.correction.run {
                // Each line shows the learner's text with the expected one appended. "Paris" with
                // expected "Lyon" gives "Paris → Lyon". With no expected value, the let yields
                // null, orEmpty turns it into "", and the text stays "Paris".
                choicesAdapter.setChoices(
                    items.mapIndexed { index, item ->
                        ChoiceQuestionUiModel.Content.Choice(index, item.text + item.expected?.let { " → $it" }.orEmpty(), item.isSelected, false, item.color)
                    }
                )
                question
            }
            is CorrectionUiModel.Content.Area -> uiModel.correction.title
            is CorrectionUiModel.Content.OpenEnded -> uiModel.correction.question
        }
    }

    companion object {
        private const val ELEMENT_ID = "courseElementId"
        private const val SHOULD_ANIMATE = "shouldAnimate"

        /** The course and the offline and social flags are not needed to show the correction. */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(courseId: Id<Course>, courseElement: CourseElement, isSocialActionsEnabled: Boolean, shouldAnimate: Boolean, isOffline: Boolean) =
            CorrectionFragment().apply { arguments = bundleOf(ELEMENT_ID to courseElement.id.raw, SHOULD_ANIMATE to shouldAnimate) }
    }
}
