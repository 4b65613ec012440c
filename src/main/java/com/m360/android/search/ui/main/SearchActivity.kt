/*
 * Hosts the search screen by reading optional search arguments from the launching Intent, building
 * a SearchPresenter from the activity's Koin scope and starting it with those arguments. The
 * presenter's UI model is then rendered with Compose. Each presenter binding collects its
 * navigation events into one of four navigators, each injected with this activity. Results from
 * the filter and sort bottom sheets arrive through the fragment manager and are forwarded to the
 * presenter. createIntent and the argument properties must use the same extra keys, or the
 * arguments are read back as absent.
 */
package com.m360.android.search.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.di.activityCustomScope
import com.m360.android.util.extensions.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.player.navigation.CommonCourseElementNavigator
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.search.navigation.SearchNavigator
import com.m360.mobile.search.ui.main.SearchAnalytics
import com.m360.mobile.search.ui.main.SearchParams
import com.m360.mobile.search.ui.main.SearchPresenter
import com.m360.mobile.search.ui.main.SearchResultSectionType
import com.m360.mobile.util.extensions.collect
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * As an AndroidScopeComponent, this activity uses the "filtersScope" custom scope, which
 * getKoinScope resolves the presenter from.
 */
class SearchActivity : AppCompatActivity(), AndroidScopeComponent {
    override val scope: Scope by activityCustomScope("filtersScope")

    /**
     * Helper to create intent for this activity
     */
    companion object {
        // Null arguments are still written as extras and read back as null. tagIds is copied into
        // an ArrayList because putStringArrayListExtra requires one. For example,
        // createIntent(ctx, sort = Sort.MostRelevant) stores that sort, and the tagIds property
        // later reads back an empty list.
        fun createIntent(
            context: Context,
            groupId: String? = null,
            type: SearchResultSectionType? = null,
            sort: Sort? = null,
            tagIds: List<String> = emptyList(),
            catalogId: String? = null,
        ): android.content.Intent =
            android.content.Intent(context, SearchActivity::class.java)
                .putExtra(ARG_GROUP_ID, groupId)
                .putExtra(ARG_TYPE, type)
                .putExtra(ARG_SORT, sort)
                .putStringArrayListExtra(ARG_TAG_IDS, ArrayList(tagIds))
                .putExtra(ARG_CATALOG_ID, catalogId)

        // These keys are shared by createIntent and the property reads below, so renaming one side
        // alone silently drops that argument.
        private const val ARG_GROUP_ID = "groupId"
        private const val ARG_TYPE = "type"
        private const val ARG_SORT = "sort"
        private const val ARG_TAG_IDS = "tagIds"
        private const val ARG_CATALOG_ID = "catalogId"
    }

    //region Arguments

    /**
     * Argument injection
     */
    private val groupId: String? by extra<String?>(ARG_GROUP_ID)

    /**
     * Argument injection
     */
    private val type: SearchResultSectionType? by extra<SearchResultSectionType?>(ARG_TYPE)

    /**
     * Argument injection
     */
    private val sort: Sort? by extra<Sort?>(ARG_SORT)

    /**
     * Argument injection
     */
    private val tagIds: List<String>
        get() = intent.getStringArrayListExtra(ARG_TAG_IDS)?.toList().orEmpty()

    /**
     * Argument injection
     */
    private val catalogId: String? by extra<String?>(ARG_CATALOG_ID)

    //endregion Arguments

    //region Navigators

    private val courseNavigator: CourseNavigator by inject { parametersOf(this) }

    private val pathNavigator: PathNavigator by inject { parametersOf(this) }

    private val courseElementNavigator: CommonCourseElementNavigator by inject { parametersOf(this) }

    /**
     * Each navigator is built with parametersOf(this), so navigation actions run against this
     * activity instance.
     */
    private val searchNavigator: SearchNavigator by inject { parametersOf(this) }

    //endregion Navigators

    //region analytics
    private val analytics: SearchAnalytics by inject()
    //endregion

    // region presenter

    private val presenter: SearchPresenter by presenterInViewModel(
        createPresenter = { coroutineScope ->
            getKoinScope().get<SearchPresenter>(parameters = { parametersOf(coroutineScope) })
        },
        startPresenter = {
            start(
                SearchParams(
                    groupId = groupId,
                    type = type,
                    sort = sort,
                    tagIds = tagIds,
                    catalogId = catalogId,
                )
            )
        },
        bindings = listOf(
        // region navigation bindings
        { courseNavigator.collect(navigation) },
        { pathNavigator.collect(navigation) },
        { courseElementNavigator.collect(navigation) },
        { searchNavigator.collect(navigation) },
        // endregion navigation bindings
        ),
    )

    //endregion presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fragment result listeners are registered on every onCreate, including after
        // recreation. They are tied to this activity's lifecycle, so results are delivered only
        // while it is started.
        super.onCreate(savedInstanceState)

        // The result bundle is ignored, and any result for this key only tells the presenter that
        // filters changed.
        supportFragmentManager.setFragmentResultListener(
            "FilterBottomSheet",
            this
        ) { _, _ ->
            presenter.onFilterChanged()
        }

        // The sort name is matched case-sensitively against Sort enum names. A missing "sort"
        // entry and an unmatched name such as "Foo" both fall back to Sort.MostRelevant.
        supportFragmentManager.setFragmentResultListener(
            "SortBottomSheet",
            this
        ) { _, result ->
            presenter.onSortSelected(
                result.getString("sort")
                    ?.let { name -> Sort.entries.find { it.name == name } ?: Sort.MostRelevant }
                    ?: Sort.MostRelevant)
        }
        setContent {
            M360Theme {
                // Collection pauses while the activity is below STARTED, so the screen recomposes
                // only when visible.
                val uiModel by presenter.uiModel.collectAsStateWithLifecycle()

                // onBack is remembered with the activity as key, so recompositions reuse the same
                // finish reference instead of creating a new lambda.
                SearchScreen(presenter, uiModel, onBack = remember(this@SearchActivity) { this@SearchActivity::finish }, analytics, groupId)
            }
        }
    }
}
