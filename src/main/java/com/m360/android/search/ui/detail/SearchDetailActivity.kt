/*
 * Shows the full result list for one search section in Compose, with its arguments carried in the
 * launching Intent. createIntent packs those arguments into extras, and the delegated properties
 * below read them back under the same keys. The presenter is resolved from this activity's Koin
 * scope and started with the type, query, sort, group id and default-filter flag. The screen
 * renders the presenter's UI model and sends selection, paging and retry actions back to it, while
 * the presenter's navigation events go out to four navigators.
 */
package com.m360.android.search.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.di.activityCustomScope
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.player.navigation.CommonCourseElementNavigator
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.search.ui.detail.SearchDetailPresenter
import com.m360.mobile.search.ui.main.SearchResultSectionType
import com.m360.mobile.util.extensions.collect
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class SearchDetailActivity : AppCompatActivity(), AndroidScopeComponent {

    companion object {

        private const val ARG_SECTION_TYPE = "sectionType"
        private const val ARG_QUERY = "query"
        private const val ARG_SORT = "sort"
        private const val ARG_COUNT = "count"
        private const val ARG_TITLE = "title"
        private const val ARG_GROUP_ID = "groupId"
        private const val ARG_DEFAULT_FILTERS = "loadDefaultFilters"

        /**
         * Each extra key here must match the key its delegated property reads. query and sort have
         * defaults, so a caller only has to give the section type and title.
         */
        fun createIntent(
            context: Context,
            sectionType: SearchResultSectionType,
            title: String,
            query: String = "",
            sort: Sort = Sort.MostRelevant,
            count: Int? = null,
            groupId: String? = null,
            loadDefaultFilters: Boolean = false,
        ): Intent {
            return Intent(context, SearchDetailActivity::class.java)
                .putExtra(ARG_SECTION_TYPE, sectionType)
                .putExtra(ARG_QUERY, query)
                .putExtra(ARG_SORT, sort)
                .putExtra(ARG_TITLE, title)
                .putExtra(ARG_GROUP_ID, groupId)
                .putExtra(ARG_DEFAULT_FILTERS, loadDefaultFilters)
                .apply {
                    // Inside this check count is smart-cast to Int, so the Int overload of
                    // putExtra is used. When count is null, the ARG_COUNT key is never written.
                    if (count != null) {
                        putExtra(ARG_COUNT, count)
                    }
                }
        }
    }

    /**
     * The presenter is looked up in this scope through getKoinScope, which makes the scope the
     * source of the presenter's dependencies.
     */
    override val scope: Scope by activityCustomScope("filtersScope", false)

    /**
     * Each navigator gets this activity as its Koin parameter. inject resolves it only on first
     * access, which here happens when a navigation event arrives.
     */
    private val courseNavigator: CourseNavigator by inject { parametersOf(this) }
    private val pathNavigator: PathNavigator by inject { parametersOf(this) }
    private val homeNavigator: HomeNavigator by inject { parametersOf(this) }
    private val courseElementNavigator: CommonCourseElementNavigator by inject { parametersOf(this) }

    private val query: String by extra(ARG_QUERY)
    private val type: SearchResultSectionType by extra(ARG_SECTION_TYPE)
    private val sort: Sort by extra(ARG_SORT)
    private val count: Int? by extra(ARG_COUNT)
    private val sectionTitle: String by extra(ARG_TITLE)
    private val groupId: String? by extra(ARG_GROUP_ID)
    private val loadDefaultFilters: Boolean by extra(ARG_DEFAULT_FILTERS)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                // collectAsState recomposes the screen whenever the presenter emits a new UI
                // model.
                val model by presenter.uiModel.collectAsState()
                // The callbacks are wrapped in remember, keyed on the activity or the presenter.
                // This keeps the same function references across recompositions and only replaces
                // them when the key changes.
                SearchDetailScreen(
                    uiModel = model,
                    args = SearchArgs(
                        title = sectionTitle,
                        type = type,
                        sort = sort,
                        count = count,
                        query = query,
                    ),
                    onFinish = remember(this) { ::finish },
                    onSearchResultSelected = remember(presenter) { presenter::onSearchResultSelected },
                    onLoadNextPage = remember(presenter) { presenter::onLoadNextPage },
                    onRetry = remember(presenter) { presenter::onRetry },
                )
            }
        }
    }

    /**
     * createPresenter passes its argument to the Koin lookup as a parameter. startPresenter
     * forwards the five intent-derived values, but not count or title, which only go to the
     * screen.
     */
    private val presenter: SearchDetailPresenter by presenterInViewModel(
        createPresenter = { getKoinScope().get { parametersOf(it) } },
        startPresenter = { start(type, query, sort, groupId, loadDefaultFilters) },
        // Each binding forwards the matching navigation events to its navigator
        bindings = listOf(
            {
                // CourseNavigation and PathNavigation events are type-checked before they go to
                // their navigators. Every other event is dropped by these two bindings.
                navigation
                    .collect { navigation ->
                        if (navigation is CourseNavigation) {
                            courseNavigator.navigate(navigation)
                        }
                    }
            },
            {
                navigation
                    .collect { navigation ->
                        if (navigation is PathNavigation) {
                            pathNavigator.navigate(navigation)
                        }
                    }
            },
            { navigation.collect(homeNavigator) },
            { navigation.collect(courseElementNavigator) },
        ),
    )
}
