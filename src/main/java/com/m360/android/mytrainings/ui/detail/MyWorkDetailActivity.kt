/*
 * The activity only hosts Compose content in the app theme. MyWorkDetailScreen builds the
 * presenter for a section id, connects its navigation to the course and path navigators, and
 * passes its ui model and callbacks to MyWorkDetailView.
 */
package com.m360.android.mytrainings.ui.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.mytrainings.ui.section.MyWorkDetailPresenter
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.util.navigation.collect
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/** All the trainings of one section of My Work. */
class MyWorkDetailActivity : AppCompatActivity() {
    /**
     * The id is read only on first access, by MyWorkSectionIdExtraReader, which throws when the
     * intent lacks the extra.
     */
    val sectionId by lazy(MyWorkSectionIdExtraReader(this, EXTRA_SECTION_ID))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { M360Theme { MyWorkDetailActivityContent(this) } }
    }

    companion object {
        private const val EXTRA_SECTION_ID = "sectionId"

        /**
         * The extra is stored by whichever putExtra overload the MyWorkSectionId type selects, and
         * the reader must read it back by that same type.
         */
        fun createIntent(context: Context, sectionId: MyWorkSectionId): Intent =
            Intent(context, MyWorkDetailActivity::class.java).putExtra(EXTRA_SECTION_ID, sectionId)
    }
}

@Composable
internal fun MyWorkDetailScreen(sectionId: MyWorkSectionId, onBackClick: () -> Unit) {
    // The composition must sit directly in an Activity context, because a wrapped context fails
    // this cast.
    val activity = LocalContext.current as Activity
    val courseNavigator: CourseNavigator = koinInject { parametersOf(activity) }
    val pathNavigator: PathNavigator = koinInject { parametersOf(activity) }
    // One collector per navigator is bound to the presenter's navigation flow.
    val presenter = presenterInViewModel<MyWorkDetailPresenter>(
        createPresenter = { scope -> get { parametersOf(scope) } },
        startPresenter = { start(sectionId) },
        listOf({ navigation.collect(courseNavigator) }, { navigation.collect(pathNavigator) }),
    )
    val uiModel by presenter.uiModel.collectAsStateWithLifecycle()
    MyWorkDetailView(uiModel, sectionId, presenter::onTrainingSelected, presenter::onRefresh, onBackClick)
}
