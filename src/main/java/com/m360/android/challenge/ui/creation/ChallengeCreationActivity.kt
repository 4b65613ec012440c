/*
 * Runs a multi-step challenge creation flow driven entirely by a presenter. The activity collects
 * the presenter's UI model and, for each selection step (groups, course, expiry date), swaps in a
 * new fragment built from the current selections and updates a shared progress header. For the
 * Creating state it shows an overlay, and for Finished it closes. The fragments report user
 * choices through their listener interfaces, which the activity forwards unchanged to the
 * presenter. The header back button, system back and the course fragment's back request all go to
 * the presenter's onBack.
 */
package com.m360.android.challenge.ui.creation

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.m360.android.challenge.R
import com.m360.android.challenge.databinding.ChallengeCreationActivityBinding
import com.m360.android.util.extensions.getCurrentLocale
import com.m360.android.util.extensions.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.challenge.ui.creation.main.model.ChallengeCreationUiModel
import com.m360.mobile.challenge.ui.creation.main.presenter.ChallengeCreationPresenter
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import kotlinx.datetime.LocalDate
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf
import java.text.NumberFormat
import androidx.appcompat.app.AppCompatActivity

class ChallengeCreationActivity :
    AppCompatActivity(),
    ChallengeCreationGroupsFragment.Listener,
    ChallengeCreationCourseFragment.Listener,
    ChallengeCreationExpiryDateFragment.Listener {

    /**
     * Read from the launch intent under EXTRA_GROUP_ID; it is null when the caller passed none,
     * and the presenter is then started with a null id.
     */
    private val groupId: String? by extra(EXTRA_GROUP_ID)
    private lateinit var binding: ChallengeCreationActivityBinding
    /**
     * The presenter comes from the Koin scope with the supplied scope as its parameter. It is
     * started with the optional group id converted by toId, and each emitted UI model is routed to
     * setUiModel.
     */
    private val presenter: ChallengeCreationPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get { parametersOf(scope) } },
        startPresenter = { start(groupId?.toId()) },
        bind = { uiModel.collect(::setUiModel) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView reads binding, so inflation and setContentView must happen first.
        binding = ChallengeCreationActivityBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        binding.header.backButton.setOnClickListener {
            presenter.onBack()
        }
    }

    private fun setUiModel(creationUiModel: ChallengeCreationUiModel) {
        // Only the three selection states rebuild the screen. Creating leaves the current fragment
        // in place under the overlay, and Finished ends the activity.
        when (creationUiModel) {
            is ChallengeCreationUiModel.GroupsSelection -> showGroupsSelection(creationUiModel)
            is ChallengeCreationUiModel.CourseSelection -> showCourseSelection(creationUiModel)
            is ChallengeCreationUiModel.ExpiryDateSelection -> showExpiryDateSelection(creationUiModel)
            ChallengeCreationUiModel.Creating -> showCreating()
            ChallengeCreationUiModel.Finished -> finish()
        }
    }

    private fun showGroupsSelection(uiModel: ChallengeCreationUiModel.GroupsSelection) {
        bindHeader(uiModel, R.string.challengeCreation_group_title, R.string.challengeCreation_group_subtitle)
        // Each emission replaces the container's fragment with a fresh instance seeded from the
        // model, so the fragment always reflects the presenter's selections rather than its own
        // retained state.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                ChallengeCreationGroupsFragment.newInstance(uiModel.selectedGroupIds)
            )
            .commit()
        // Hides the overlay in case the previous state was Creating.
        binding.creatingView.isVisible = false
    }

    private fun showCourseSelection(uiModel: ChallengeCreationUiModel.CourseSelection) {
        bindHeader(uiModel, R.string.challengeCreation_course_title, R.string.challengeCreation_course_subtitle)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                ChallengeCreationCourseFragment.newInstance(uiModel.selectedGroupIds, uiModel.selectedCourseId)
            )
            .commit()
        binding.creatingView.isVisible = false
    }

    private fun showExpiryDateSelection(uiModel: ChallengeCreationUiModel.ExpiryDateSelection) {
        bindHeader(uiModel, R.string.challengeCreation_expiryDate_title, R.string.challengeCreation_expiryDate_subtitle)
        // The model's error is handed to the fragment so the date step can show it alongside the
        // current date.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                ChallengeCreationExpiryDateFragment.newInstance(uiModel.selectedExpiryDate, uiModel.error)
            )
            .commit()
        binding.creatingView.isVisible = false
    }

    private fun bindHeader(uiModel: ChallengeCreationUiModel, @StringRes title: Int, @StringRes subtitle: Int) {
        val headerBinding = binding.header
        // Uses the configuration's current locale so the step numbers match the user's digits and
        // grouping.
        val numberFormat = NumberFormat.getInstance(resources.configuration.getCurrentLocale())
        // For example, stepIndex 2 and stepCount 3 display as "2/3".
        headerBinding.progressTextView.text =
            "${numberFormat.format(uiModel.stepIndex)}/${numberFormat.format(uiModel.stepCount)}"
        headerBinding.titleView.setText(title)
        headerBinding.subtitleView.setText(subtitle)
        // Integer percentage animated from the bar's current value: for step 2 of 3 this gives 200
        // / 3 = 66. stepCount must be nonzero, or the division throws.
        ObjectAnimator.ofInt(headerBinding.progressBar, "progress", uiModel.stepIndex * 100 / uiModel.stepCount)
            .start()
    }

    private fun showCreating() {
        binding.creatingView.isVisible = true
    }

    override fun onGroupsSelected(groupIds: List<Id<Group>>) {
        presenter.onGroupsSelected(groupIds)
    }

    override fun onGroupsValidated(groupIds: List<Id<Group>>) {
        presenter.onGroupsValidated(groupIds)
    }

    override fun onCourseSelected(courseId: Id<Course>?) {
        presenter.onCourseSelected(courseId)
    }

    override fun onCourseValidated(courseId: Id<Course>) {
        presenter.onCourseValidated(courseId)
    }

    /**
     * Leaving the course step uses the same presenter back handling as the header button.
     */
    override fun onBackToGroupSelection() {
        presenter.onBack()
    }

    override fun onExpiryDateSelected(selectedExpiryDate: LocalDate) {
        presenter.onExpiryDateSelected(selectedExpiryDate)
    }

    override fun onExpiryDateValidated(selectedExpiryDate: LocalDate) {
        presenter.onExpiryDateValidated(selectedExpiryDate)
    }

    /**
     * super is not called, so system back never closes the activity directly. The presenter
     * decides, and it ends the flow only by emitting Finished.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        presenter.onBack()
    }

    companion object {
        private const val EXTRA_GROUP_ID = "groupId"

        /**
         * The id is put as an extra even when it is null, which makes groupId read back as null.
         */
        fun createIntent(context: Context, groupId: String?): Intent =
            Intent(context, ChallengeCreationActivity::class.java)
                .putExtra(EXTRA_GROUP_ID, groupId)
    }
}
