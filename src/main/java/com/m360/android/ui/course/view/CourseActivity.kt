/*
 * Shows one course card driven by CoursePresenter and launches CoursePlayerActivity from it. The
 * presenter lives in a view model and is started with the attempt context from the intent's
 * Params. Its ui models are copied into a Compose state field that setContent reads, and its
 * navigation events go to navigate. A Content model flagged shouldStartCourse opens the player
 * once per model on its own. When the player returns, the activity either restarts the presenter
 * with shouldRetry, or passes a clear-stack result up and closes.
 */
package com.m360.android.ui.course.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.widget.ImageView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity
import com.m360.android.player.courseplayer.ui.view.readAttemptContext
import com.m360.android.player.courseplayer.ui.view.writeAttemptContext
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.player.course.navigation.PlayerCourseNavigation
import com.m360.mobile.player.course.ui.CoursePresenter
import com.m360.mobile.player.course.ui.CourseUiModel
import com.m360.mobile.util.network.NetworkChecker
import com.m360.mobile.util.ui.Strings
import com.m360.mobile.util.ui.setImage
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/** A course's card: start or resume it, pick its language; path and challenge courses start at once. */
class CourseActivity : AppCompatActivity() {

    /**
     * Parcelled by hand: writeToParcel and createFromParcel must write and read the attempt
     * context the same way, through writeAttemptContext and readAttemptContext.
     */
    data class Params(val attemptContext: AttemptContext) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeAttemptContext(attemptContext)
        }

        override fun describeContents() = 0

        /**
         * The companion is named CREATOR so the Parcelable machinery finds it as the class's
         * CREATOR field.
         */
        companion object CREATOR : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel) = Params(parcel.readAttemptContext())

            override fun newArray(size: Int) = arrayOfNulls<Params>(size)
        }
    }

    /**
     * Filled from the extra that createIntent puts under KEY_PARAMS.
     */
    private val params: Params by extra(KEY_PARAMS)
    private val pathNavigator: PathNavigator by inject { parametersOf(this) }
    private val networkChecker: NetworkChecker by inject()

    /**
     * The first start uses shouldRetry = false. bind copies every ui model into the uiModel field,
     * and bindNavigation sends each event to navigate.
     */
    private val presenter: CoursePresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get { parametersOf(scope) } },
        startPresenter = { start(params.attemptContext, shouldRetry = false) },
        bind = { uiModel.collect { this@CourseActivity.uiModel = it } },
        bindNavigation = { navigation.collect(::navigate) },
    )

    /**
     * Stays Loading until the presenter's first model arrives. Because it is backed by
     * mutableStateOf, every write from bind recomposes the content.
     */
    private var uiModel: CourseUiModel by mutableStateOf(CourseUiModel.Loading)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                // The model is read once into a local val so the smart casts in the branches hold.
                when (val model = uiModel) {
                    CourseUiModel.Loading -> LoadingView()
                    is CourseUiModel.Error -> ErrorPlaceholderView(model.error, onRetry = { presenter.start(params.attemptContext, false) })
                    is CourseUiModel.Content -> {
                        // Keyed on model, so a Content that is not equal to the previous one
                        // starts with the flag false again. Being saveable, the flag survives
                        // recreation.
                        var autoStarted by rememberSaveable(model) { mutableStateOf(false) }
                        // The flag is set before startCourse, so each model opens the player at
                        // most once. For example, a model with shouldStartCourse true opens the
                        // player on first composition, while recompositions with the same model do
                        // not rerun the effect.
                        LaunchedEffect(model) { if (model.shouldStartCourse && !autoStarted) { autoStarted = true; startCourse(model) } }
                        CourseView(model, onStart = { startCourse(model) }, onLanguage = presenter::onLanguageSelected)
                    }
                }
            }
        }
    }

    @Composable
    private fun CourseView(model: CourseUiModel.Content, onStart: () -> Unit, onLanguage: (String) -> Unit) = Column {
        val course = model.course
        // Back finishes the activity.
        M360TopBar(title = course.title, onBack = ::finish)
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The image is a classic ImageView inside Compose, filled by setImage in the
            // AndroidView update block.
            AndroidView(::ImageView, Modifier.fillMaxWidth().height(160.dp)) { it.setImage(course.image) }
            course.author?.let { Text(it) }
            course.details.forEach { Text(it, color = M360Theme.colors.foregroundNeutralSubtle) }
            course.progress?.let { Text(Strings.format("course_progress", it)) }
            // Languages appear only when there are at least two. The current one is bold and not
            // clickable, so choosing it again sends nothing.
            if (course.languages.size > 1) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    course.languages.forEach { language ->
                        val selected = language.code == course.language
                        Text(
                            language.name,
                            Modifier.clickable(enabled = !selected) { onLanguage(language.code) },
                            color = if (selected) M360Theme.colors.foregroundBrandDefault else M360Theme.colors.foregroundNeutralDefault,
                            fontWeight = if (selected) FontWeight.Bold else null,
                        )
                    }
                }
            }
            Text(course.description)
            M360Button(onClick = onStart, text = course.actionLabel, style = M360ButtonStyle.Primary, modifier = Modifier.fillMaxWidth())
        }
    }

    private fun navigate(navigation: PlayerCourseNavigation) = when (navigation) {
        is PlayerCourseNavigation.RedirectToPath -> if (navigation.isMandatoryReplay) {
            // The chooser is shown on this screen, which goes with it once a session is picked (or the chooser is left).
            supportFragmentManager.registerFragmentLifecycleCallbacks(
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    // isChangingConfigurations keeps a rotation, which also destroys fragments,
                    // from closing the screen. The false passed below limits the callback to
                    // fragments directly in supportFragmentManager.
                    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) { if (!isChangingConfigurations) finish() }
                },
                false,
            )
            pathNavigator.navigate(PathNavigation.SessionChooser(navigation.pathId))
        } else {
            pathNavigator.navigate(PathNavigation.Path(navigation.pathId))
            // Finishing after opening the path removes this card from the back stack, so back from
            // the path skips it.
            finish()
        }
    }

    /** Opens the player on the attempt to resume, or on a new one; a downloaded course plays offline when the device is. */
    private fun startCourse(model: CourseUiModel.Content) {
        // The course plays offline only when both conditions hold. A downloaded course on a
        // connected device plays online, and a course that is not downloaded never plays offline.
        val playOffline = model.isCourseDownloaded && !networkChecker.isNetworkAvailable()
        val params = CoursePlayerActivity.Params(model.attemptId?.raw, model.attemptContext, null, playOffline, null, null)
        // The request code lets onActivityResult recognize the player's answer.
        startActivityForResult(CoursePlayerActivity.newIntent(this, params), START_PLAYER_REQUEST)
    }

    /** The player's retry loads the course again for a new attempt; its next training closes this screen too. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, other request codes and results without data are ignored, and the
        // card stays as it is.
        if (requestCode != START_PLAYER_REQUEST || resultCode != RESULT_OK || data == null) return
        // Retry is checked first, so a result that carries both flags retries and does not close.
        if (data.getBooleanExtra(CoursePlayerActivity.EXTRA_SHOULD_RETRY_COURSE, false)) {
            // The new model comes back through bind. If it is not equal to the shown one,
            // autoStarted resets, and a shouldStartCourse model opens the player again.
            presenter.start(params.attemptContext, shouldRetry = true)
        } else if (data.getBooleanExtra(CoursePlayerActivity.EXTRA_CLEAR_STACK, false)) {
            // The player's data is passed on unchanged, so the caller receives the same
            // clear-stack extra.
            setResult(RESULT_OK, data)
            finish()
        }
    }

    companion object {
        private const val KEY_PARAMS = "key_params"
        private const val START_PLAYER_REQUEST = 7827

        /**
         * This is the only place that puts the KEY_PARAMS extra read by params.
         */
        fun createIntent(context: Context, params: Params): Intent =
            Intent(context, CourseActivity::class.java).putExtra(KEY_PARAMS, params)
    }
}
