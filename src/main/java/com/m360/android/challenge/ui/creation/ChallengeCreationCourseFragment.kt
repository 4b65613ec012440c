/*
 * Runs the course step of challenge creation. The presenter is started with the group ids and any
 * earlier course from the arguments. setUiModel draws its model, and its validation event is
 * passed to the host activity, which must implement Listener. Taps, search text, next and the
 * action button all go to the presenter, except the action in the no-courses state, which goes
 * back to group choice.
 */
package com.m360.android.challenge.ui.creation

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.challenge.R
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.challenge.ui.creation.course.model.ChallengeCreationCourseUiModel
import com.m360.mobile.challenge.ui.creation.course.presenter.ChallengeCreationCoursePresenter
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/** The second step: the course of the challenge, among those of the chosen groups, searched by title. */
class ChallengeCreationCourseFragment : Fragment(R.layout.challenge_creation_list_fragment) {
    interface Listener {
        fun onCourseSelected(courseId: Id<Course>?)
        fun onCourseValidated(courseId: Id<Course>)
        fun onBackToGroupSelection()
    }

    /**
     * The cast happens on each use, so a host that does not implement Listener fails with
     * ClassCastException when it is called.
     */
    private val listener get() = requireActivity() as Listener
    /**
     * The presenter is updated first, so selectedCourseId already reflects the tap; it can be
     * null.
     */
    private val adapter = CourseAdapter {
        presenter.onCourseSelectionChanged(it)
        listener.onCourseSelected(presenter.selectedCourseId)
    }
    /**
     * The group ids argument is required, and bindNavigation turns each validation event into
     * onCourseValidated.
     */
    private val presenter: ChallengeCreationCoursePresenter by presenterInViewModel(
        createPresenter = { scope -> getKoin().get { parametersOf(scope) } },
        startPresenter = {
            val arguments = requireArguments()
            start(arguments.getStringArrayList(ARG_GROUP_IDS)!!.map { it.toId() }, arguments.getString(ARG_COURSE_ID)?.toId())
        },
        bind = { uiModel.collect(::setUiModel) },
        bindNavigation = { courseValidatedNavigation.collect { listener.onCourseValidated(it.courseId) } },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        view.findViewById<EditText>(R.id.searchField)!!.apply {
            isVisible = true
            doAfterTextChanged { presenter.onSearchTextChanged(it.toString()) }
        }
        view.findViewById<View>(R.id.nextButton)!!.setOnClickListener { presenter.onNext() }
        view.findViewById<View>(R.id.actionButton)!!.setOnClickListener {
            // One button has two roles: with no courses it sends the user back to choose other
            // groups, and otherwise it retries after a failure.
            if (presenter.uiModel.value == ChallengeCreationCourseUiModel.NoCourses) listener.onBackToGroupSelection() else presenter.onRetry()
        }
    }

    private fun setUiModel(uiModel: ChallengeCreationCourseUiModel) {
        val view = requireView()
        // Failure shows the error with retry, and NoCourses shows the empty message with a button
        // for other groups; any other state hides both.
        val (message, action) = when (uiModel) {
            ChallengeCreationCourseUiModel.Failure -> R.string.challengeCreation_course_error to R.string.retry
            ChallengeCreationCourseUiModel.NoCourses -> R.string.challengeCreation_course_empty to R.string.challengeCreation_course_otherGroups
            else -> null to null
        }
        view.findViewById<TextView>(R.id.messageView)!!.apply {
            isVisible = message != null
            message?.let { setText(it) }
        }
        view.findViewById<TextView>(R.id.actionButton)!!.apply {
            isVisible = action != null
            action?.let { setText(it) }
        }
        // Only Content fills the list and can enable next; any other state empties the adapter and
        // disables the button.
        val content = uiModel as? ChallengeCreationCourseUiModel.Content
        adapter.setCourses(content?.courses.orEmpty())
        view.findViewById<View>(R.id.nextButton)!!.isEnabled = content?.isNextEnabled == true
    }

    companion object {
        private const val ARG_GROUP_IDS = "groupIds"
        private const val ARG_COURSE_ID = "courseId"

        fun newInstance(selectedGroupIds: List<Id<Group>>, selectedCourseId: Id<Course>?) = ChallengeCreationCourseFragment().apply {
            // Ids travel as raw strings and are rebuilt with toId when the presenter starts.
            arguments = bundleOf(ARG_GROUP_IDS to ArrayList(selectedGroupIds.map { it.raw }), ARG_COURSE_ID to selectedCourseId?.raw)
        }
    }
}
