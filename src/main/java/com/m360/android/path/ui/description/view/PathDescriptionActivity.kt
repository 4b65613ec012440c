/*
 * Shows one path, whose id comes from the intent built by createIntent, fed by three presenters.
 * The description and steps presenters push their ui models into Compose state through their bind
 * callbacks and send their navigation to navigate. The download presenter is started from onCreate
 * and read in DownloadView. The page draws loading, error or content from the description model.
 * The steps section inside the content has its own loading and error states, so a steps failure is
 * retried alone while a page failure retries both.
 */
package com.m360.android.path.ui.description.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.offline.ui.path.PathDownloadPresenter
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.classroom.navigation.ClassroomNavigation
import com.m360.mobile.classroom.navigation.ClassroomNavigator
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.offline.core.entity.DownloadState
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.path.ui.description.presenter.PathDescriptionPresenter
import com.m360.mobile.path.ui.description.presenter.PathDescriptionUiModel
import com.m360.mobile.path.ui.description.presenter.PathStepUiModel
import com.m360.mobile.path.ui.steps.PathStepsPresenter
import com.m360.mobile.path.ui.steps.PathStepsUiModel
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.toId
import com.m360.mobile.util.ui.Strings
import com.m360.mobile.util.ui.setImage
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/** A path: its header, download for offline use (PathDownloadPresenter) and requirements (PathDescriptionPresenter), then its steps (PathStepsPresenter). */
class PathDescriptionActivity : AppCompatActivity() {
    private val pathId: String by extra(EXTRA_PATH_ID)
    /**
     * Each navigator is built with this activity as its parameter.
     */
    private val pathNavigator: PathNavigator by inject { parametersOf(this) }
    private val courseNavigator: CourseNavigator by inject { parametersOf(this) }
    private val classroomNavigator: ClassroomNavigator by inject { parametersOf(this) }
    /**
     * Injected directly rather than through presenterInViewModel, and started by onCreate each
     * time the activity is created.
     */
    private val downloadPresenter: PathDownloadPresenter by inject()

    /**
     * createPresenter resolves the presenter from the Koin scope with the given scope as
     * parameter; startPresenter starts it on this path.
     */
    private val presenter: PathDescriptionPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get { parametersOf(scope) } },
        startPresenter = { start(pathId) },
        bind = { uiModel.collect { this@PathDescriptionActivity.uiModel = it } },
        bindNavigation = { navigation.collect(::navigate) },
    )

    private val stepsPresenter: PathStepsPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get { parametersOf(scope) } },
        startPresenter = { start(pathId) },
        bind = { uiModel.collect { stepsUiModel = it } },
        bindNavigation = { navigation.collect(::navigate) },
    )

    /**
     * Compose state, so each value the bind collectors assign redraws the content that reads it;
     * both start as Loading.
     */
    private var uiModel: PathDescriptionUiModel by mutableStateOf(PathDescriptionUiModel.Loading)
    private var stepsUiModel: PathStepsUiModel by mutableStateOf(PathStepsUiModel.Loading)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch { downloadPresenter.start(pathId.toId()) }
        setContent {
            M360Theme {
                when (val model = uiModel) {
                    PathDescriptionUiModel.Loading -> LoadingView()
                    is PathDescriptionUiModel.Error -> ErrorPlaceholderView(model.error, onRetry = ::reload)
                    is PathDescriptionUiModel.Content -> PathView(model)
                }
            }
        }
    }

    private fun reload() {
        // Both presenters restart because the steps are drawn inside the content that a page error
        // replaces.
        presenter.start(pathId)
        stepsPresenter.start(pathId)
    }

    @Composable
    private fun PathView(model: PathDescriptionUiModel.Content) = Column {
        M360TopBar(title = model.title, onBack = ::finish)
        // Only the inner column scrolls; the top bar stays in place.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The update block sets the image again whenever this view is redrawn with a new
            // model.
            AndroidView(::ImageView, Modifier.fillMaxWidth().height(160.dp)) { it.setImage(model.image) }
            // The author and progress lines appear only when set.
            model.author?.let { Text(it) }
            model.progress?.let { Text(it) }
            if (model.canChooseSession) {
                M360Button(onClick = presenter::onChooseSession, text = Strings.get("path_choose_session"), style = M360ButtonStyle.Primary, modifier = Modifier.fillMaxWidth())
            }
            // DownloadView can still draw nothing, when the download state is UNKNOWN.
            if (model.canDownload) DownloadView()
            if (model.requirements.isNotEmpty()) {
                PathSectionTitle(Strings.get("path_requirements"))
                model.requirements.forEach { Text(it.title, Modifier.clickable { presenter.onRequirementClick(it) }) }
            }
            PathSectionTitle(Strings.get("path_steps"))
            // A steps error retries only the steps presenter, and the description stays.
            when (val steps = stepsUiModel) {
                PathStepsUiModel.Loading -> LoadingView()
                is PathStepsUiModel.Error -> ErrorPlaceholderView(steps.error, onRetry = { stepsPresenter.start(pathId) })
                is PathStepsUiModel.Content -> steps.steps.forEach { StepView(it) }
            }
        }
    }

    @Composable
    private fun StepView(step: PathStepUiModel) = Column(Modifier.fillMaxWidth().clickable(enabled = !step.isLocked) { stepsPresenter.onStepClick(step) }.padding(vertical = 8.dp)) {
        Text(step.title, color = if (step.isLocked) M360Theme.colors.foregroundNeutralSubtle else M360Theme.colors.foregroundNeutralDefault)
        // Null lines drop out. An unlocked step with no subtitle but a status shows one subtle
        // line, the status; a locked step adds the locked label.
        listOfNotNull(step.subtitle, step.status, Strings.get("path_step_locked").takeIf { step.isLocked })
            .forEach { Text(it, color = M360Theme.colors.foregroundNeutralSubtle) }
        // Every attendance sheet line sends the whole step, not the clicked sheet, to
        // onAttendanceSheetClick.
        step.attendanceSheets.forEach { Text(it, Modifier.clickable { stepsPresenter.onAttendanceSheetClick(step) }, color = M360Theme.colors.foregroundBrandDefault) }
    }

    /** The download's state, and what the learner can do with it. */
    @Composable
    private fun DownloadView() {
        // collectAsState without an initial value reads the presenter's StateFlow, so the view
        // redraws with each state. Each branch gives a status string key, a button label key and
        // the action, with null where none applies.
        val (status, label, action) = when (downloadPresenter.uiModel.collectAsState().value) {
            // Returning draws nothing at all until the state is known.
            DownloadState.UNKNOWN -> return
            DownloadState.DOWNLOADABLE -> Triple(null, "path_download", downloadPresenter::onDownload)
            DownloadState.DOWNLOADING -> Triple("path_downloading", "cancel", downloadPresenter::onCancelDownload)
            DownloadState.DOWNLOADED -> Triple("path_downloaded", "delete", downloadPresenter::onDeleteDownload)
            // With no label or action, only the message is shown.
            DownloadState.ERROR_PATH_REGISTRATION_REQUIRED -> Triple("path_download_registration_required", null, null)
            // After a failure the learner may download again.
            DownloadState.ERROR_WHILE_DOWNLOADING -> Triple("path_download_error", "path_download", downloadPresenter::onDownload)
        }
        status?.let { Text(Strings.get(it)) }
        // The button needs both a label and an action.
        if (label != null && action != null) {
            // Launched in lifecycleScope, so the action runs on past the composition but not past
            // the activity.
            M360Button(onClick = { lifecycleScope.launch { action() } }, text = Strings.get(label), style = M360ButtonStyle.Secondary, modifier = Modifier.fillMaxWidth())
        }
    }

    private fun navigate(navigation: Navigation) {
        // Routes each navigation to the navigator of its kind; any other kind does nothing.
        when (navigation) {
            is CourseNavigation -> courseNavigator.navigate(navigation)
            is PathNavigation -> pathNavigator.navigate(navigation)
            is ClassroomNavigation -> classroomNavigator.navigate(navigation)
        }
    }

    companion object {
        /**
         * The key shared by createIntent and the pathId delegate.
         */
        private const val EXTRA_PATH_ID = "path_id"

        fun createIntent(context: Context, pathId: String): Intent =
            Intent(context, PathDescriptionActivity::class.java).putExtra(EXTRA_PATH_ID, pathId)
    }
}
