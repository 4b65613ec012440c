/*
 * Shows every training of one Discover section under its title. createIntent stores the section
 * id, title and optional group id as extras, and onCreate reads them, starts the presenter with
 * them and collects its model: a loader, an error with retry, or the list. Tapping a training
 * opens the course or path screen with Discover as the home tab and the same group id. Reaching
 * the end of the list asks the presenter for the next page.
 */
package com.m360.android.catalog.ui.section

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.catalog.ui.discover.components.DiscoverTrainingCard
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.catalog.ui.model.DiscoverSectionId
import com.m360.mobile.catalog.ui.model.DiscoverSingleSectionUiModel
import com.m360.mobile.catalog.ui.model.toExtra
import com.m360.mobile.catalog.ui.model.toSectionId
import com.m360.mobile.catalog.ui.presenter.DiscoverSectionPresenter
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.design.TrainingType
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.util.navigation.HomeTab
import com.m360.mobile.util.toId
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/** One Discover section in full: its trainings, page after page, through [DiscoverSectionPresenter]. */
class DiscoverSectionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val groupId = intent.getStringExtra(EXTRA_GROUP_ID)
        // The presenter is created through Koin with the scope it is handed. Starting needs the
        // section id extra, which createIntent always sets, while a missing group id stays null.
        val presenter by presenterInViewModel<DiscoverSectionPresenter>(
            createPresenter = { scope -> get { parametersOf(scope) } },
            startPresenter = { start(intent.getStringExtra(EXTRA_SECTION_ID)!!.toSectionId(), title, groupId?.toId()) },
        )
        val courseNavigator: CourseNavigator = get { parametersOf(this) }
        val pathNavigator: PathNavigator = get { parametersOf(this) }
        setContent {
            M360Theme {
                val model by presenter.uiModel.collectAsStateWithLifecycle()
                Column {
                    Text(title, Modifier.padding(16.dp), style = M360Theme.typography.smallTitle)
                    // The error's retry calls onTryAgainClick, and the LazyColumn shows the
                    // trainings loaded so far.
                    when (val section = model) {
                        DiscoverSingleSectionUiModel.Loading -> LoadingView()
                        is DiscoverSingleSectionUiModel.Error -> ErrorPlaceholderView(section.error, onRetry = presenter::onTryAgainClick)
                        is DiscoverSingleSectionUiModel.Content -> LazyColumn {
                            items(section.trainings) { training ->
                                DiscoverTrainingCard(training) {
                                    val id = it.trainingId.id
                                    // The training's type chooses the destination: a course opens
                                    // as a free course and a path as a path. Both are tagged with
                                    // the Discover tab and this section's group id.
                                    when (it.trainingId.type) {
                                        TrainingType.COURSE -> courseNavigator.navigate(CourseNavigation.FreeCourse(id, HomeTab.Discover, groupId))
                                        TrainingType.PATH -> pathNavigator.navigate(PathNavigation.Path(id, HomeTab.Discover, groupId))
                                    }
                                }
                            }
                            // While loadMore is true, a trailing item is added, and its effect
                            // runs when that item is first composed as the list nears its end. The
                            // effect is keyed on the size, so if 20 trainings become 40 while the
                            // item is still composed, loadMore runs again for the next page.
                            if (section.loadMore) item { LaunchedEffect(section.trainings.size) { presenter.loadMore() } }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val EXTRA_SECTION_ID = "sectionId"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_GROUP_ID = "groupId"

        fun createIntent(context: Context, sectionId: DiscoverSectionId, title: String, groupId: String?): Intent =
            Intent(context, DiscoverSectionActivity::class.java)
                .putExtra(EXTRA_SECTION_ID, sectionId.toExtra())
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_GROUP_ID, groupId)
    }
}
