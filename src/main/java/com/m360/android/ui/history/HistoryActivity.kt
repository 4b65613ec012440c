/*
 * Shows the user's training history from HistoryPresenter in Compose, under a top bar that closes
 * the activity. The presenter lives in a view model and is started once. The body shows an error
 * placeholder whose retry calls start again, a spinner while history is null, or a list. The list
 * opens with a count summary, then the paths, then the courses. A click on a row opens it through
 * the path or course navigator built for this activity.
 */
package com.m360.android.ui.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.R
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.history.ui.HistoryPresenter
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.navigation.PathNavigator
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import com.m360.android.history.R as HistoryR

/** The courses and paths the user worked on, with their progress; a click opens one. */
class HistoryActivity : AppCompatActivity() {
    private val courseNavigator: CourseNavigator by inject { parametersOf(this) }
    private val pathNavigator: PathNavigator by inject { parametersOf(this) }

    private val presenter: HistoryPresenter by presenterInViewModel(
        createPresenter = { scope -> get<HistoryPresenter> { parametersOf(scope) } },
        startPresenter = { start() },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The state is collected with the lifecycle and read outside M360Theme. history is
            // copied to a local val so the else branch can use it as non-null.
            val uiModel by presenter.uiModel.collectAsStateWithLifecycle()
            val history = uiModel.history
            M360Theme {
                Column(Modifier.fillMaxSize()) {
                    M360TopBar(stringResource(R.string.history_title), ::finish, Modifier.fillMaxWidth())
                    when {
                        // The error takes priority: while it is non-null, the list is hidden even
                        // if history was loaded. The !! reads the same value that was checked just
                        // above.
                        uiModel.error != null -> ErrorPlaceholderView(uiModel.error!!, { presenter.start() }, Modifier.fillMaxSize())
                        // A null history with no error means the first load is still running.
                        history == null -> Box(Modifier.fillMaxSize(), Alignment.Center) { LoadingView() }
                        else -> LazyColumn(Modifier.fillMaxSize()) {
                            item {
                                // The counts choose the string. For example, 3 courses and 0 paths
                                // give the course count, 0 courses and 2 paths give the path
                                // count, and 3 and 2 give the combined text. When both are zero
                                // the first branch is taken and shows 0 courses.
                                val courses = history.courses.size
                                val paths = history.paths.size
                                Text(
                                    when {
                                        paths == 0 -> stringResource(HistoryR.string.trainingHistory_courseCount, courses)
                                        courses == 0 -> stringResource(HistoryR.string.trainingHistory_pathCount, paths)
                                        else -> stringResource(HistoryR.string.trainingHistory_coursePathCount, courses, paths)
                                    },
                                    Modifier.padding(16.dp),
                                    style = M360Theme.typography.bodyBold,
                                )
                            }
                            // Paths always carry a progress value, while a course without progress
                            // is shown as 0. No keys are given, so rows are keyed by position.
                            items(history.paths) {
                                // A path row opens PathNavigation.Path with the raw id.
                                Item(it.name, it.progress.value) { pathNavigator.navigate(PathNavigation.Path(it.id.raw)) }
                            }
                            items(history.courses) {
                                // A course row opens as FreeCourse with the raw id.
                                Item(it.name, it.progress?.value ?: 0) { courseNavigator.navigate(CourseNavigation.FreeCourse(it.id.raw)) }
                            }
                        }
                    }
                }
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun Item(name: String, progress: Int, onClick: () -> Unit) =
        Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp)) {
            Text(name, Modifier.weight(1f), style = M360Theme.typography.bodyRegular)
            // Progress is printed as a plain integer followed by a percent sign, for example 45
            // becomes "45%".
            Text("$progress%", style = M360Theme.typography.bodyRegular)
        }

    companion object {
        /**
         * The screen needs no extras, since the presenter starts with no arguments.
         */
        fun createIntent(context: Context) = Intent(context, HistoryActivity::class.java)
    }
}
