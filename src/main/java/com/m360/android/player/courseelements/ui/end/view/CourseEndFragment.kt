/*
 * Shows the last page of a course player: the title, score, next step button, retry and review
 * actions, and a rating bar. One presenter loads the end state for the course in the arguments and
 * drives setUiModel. A second presenter decides whether the rating prompt is visible and receives
 * the learner's rating. Buttons hand their actions to the hosting activity, which must implement
 * both the element navigator and the retry listener.
 */
package com.m360.android.player.courseelements.ui.end.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.m360.android.design.list.PlaceholderView
import com.m360.android.player.R
import com.m360.android.player.courseelements.ui.common.OnRetryDialogRequestedListener
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.end.presenter.CourseEndPresenter
import com.m360.mobile.player.courseelements.ui.end.presenter.CourseEndUiModel
import com.m360.mobile.player.rating.ui.presenter.RatingPresenter
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

/** The player's last page: the attempt's outcome, the rating prompt, retry, review and the next training. */
class CourseEndFragment : Fragment(R.layout.fragment_course_end) {

    /**
     * Read from the arguments on every access. newInstance always sets it, and a missing value
     * throws.
     */
    private val courseId: Id<Course> get() = requireArguments().getString(KEY_COURSE_ID)!!.toId()

    private val presenter: CourseEndPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get { parametersOf(scope) } },
        startPresenter = { start(courseId) },
        bind = { uiModel.collect(::setUiModel) },
    )

    private val ratingPresenter: RatingPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get { parametersOf(scope) } },
        startPresenter = { start() },
        bind = { isPromptVisible.collect { view?.findViewById<View>(R.id.courseEndRating)?.isVisible = it } },
    )

    private val navigator get() = requireActivity() as CourseElementContract.Navigator

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reading both delegated properties runs their delegates now, so both presenters are set
        // up as soon as the view exists rather than on first use.
        presenter
        ratingPresenter
        // Only ratings from the user are sent, so setting the bar from code reports nothing. The
        // float is truncated, so 3.5 becomes 3.
        view.findViewById<RatingBar>(R.id.courseEndRating)!!.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) ratingPresenter.onRated(rating.toInt())
        }
        view.findViewById<Button>(R.id.courseEndReview)!!.setOnClickListener { navigator.onReview() }
        // The host confirms the retry; nothing is restarted here.
        view.findViewById<Button>(R.id.courseEndRetry)!!.setOnClickListener {
            (requireActivity() as OnRetryDialogRequestedListener).onRetryDialogRequested()
        }
    }

    private fun setUiModel(uiModel: CourseEndUiModel) {
        val view = view ?: return
        val error = view.findViewById<PlaceholderView>(R.id.courseEndError)!!
        error.isVisible = uiModel is CourseEndUiModel.Error
        // While loading, both the error and the content are hidden.
        view.findViewById<View>(R.id.courseEndContent)!!.isVisible = uiModel is CourseEndUiModel.Content
        when (uiModel) {
            is CourseEndUiModel.Content -> {
                view.findViewById<TextView>(R.id.courseEndTitle)!!.text = uiModel.title
                view.findViewById<TextView>(R.id.courseEndScore)!!.text = uiModel.score.orEmpty()
                view.findViewById<Button>(R.id.courseEndNextStep)!!.apply {
                    text = uiModel.nextStepLabel
                    // The listener is replaced with each content model, so it always closes with
                    // the latest next step.
                    setOnClickListener { navigator.onClose(uiModel.nextStep) }
                }
                // Retry shows only when the outcome allows it.
                view.findViewById<View>(R.id.courseEndRetry)!!.isVisible = uiModel.canRetry
            }
            is CourseEndUiModel.Error -> error.bind(uiModel.errorUiModel)
            CourseEndUiModel.Loading -> Unit
        }
    }

    companion object {
        private const val KEY_COURSE_ID = "courseId"
        private const val KEY_SOCIAL = "isSocialActionsEnabled"
        private const val KEY_PATH_SESSION = "pathSessionId"

        fun newInstance(courseId: Id<Course>, isSocialActionsEnabled: Boolean, pathSessionId: String?) = CourseEndFragment().apply {
            arguments = bundleOf(KEY_COURSE_ID to courseId.raw, KEY_SOCIAL to isSocialActionsEnabled, KEY_PATH_SESSION to pathSessionId)
        }
    }
}
