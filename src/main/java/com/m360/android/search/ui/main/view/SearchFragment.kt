/*
 * Hosts the search screen as a home tab. The presenter is kept in a view model and resolved from a
 * Koin scope obtained through activityCustomScope, then started with default SearchParams. Its
 * navigation is handed to four navigators, each built with the host activity. onCreateView first
 * wires the sort and filter sheet results to the presenter, then returns a ComposeView that
 * renders the presenter's latest ui model.
 */
package com.m360.android.search.ui.main.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.ui.main.SearchScreen
import com.m360.android.search.ui.main.listenToSheets
import com.m360.android.util.di.activityCustomScope
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.player.navigation.CommonCourseElementNavigator
import com.m360.mobile.search.navigation.SearchNavigator
import com.m360.mobile.search.ui.main.SearchAnalytics
import com.m360.mobile.search.ui.main.SearchParams
import com.m360.mobile.search.ui.main.SearchPresenter
import com.m360.mobile.util.extensions.collect
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/** The Search tab of home: the search screen, without a back button. */
class SearchFragment : Fragment(), AndroidScopeComponent {
    /**
     * The presenter is looked up in this scope (see createPresenter), not in the root Koin
     * container.
     */
    override val scope: Scope by activityCustomScope("filtersScope")

    /**
     * The navigators are injected lazily with the activity as parameter. They are resolved on
     * first use, when the bindings run. requireActivity throws if that happens before the fragment
     * is attached.
     */
    private val courseNavigator: CourseNavigator by inject { parametersOf(requireActivity()) }
    private val pathNavigator: PathNavigator by inject { parametersOf(requireActivity()) }
    private val courseElementNavigator: CommonCourseElementNavigator by inject { parametersOf(requireActivity()) }
    private val searchNavigator: SearchNavigator by inject { parametersOf(requireActivity()) }
    private val analytics: SearchAnalytics by inject()

    /**
     * createPresenter passes the value it receives as a Koin parameter to the scoped lookup. Each
     * binding hands the presenter's navigation to one navigator's collect, so all four receive the
     * same navigation stream.
     */
    private val presenter: SearchPresenter by presenterInViewModel(
        createPresenter = { scope.get { parametersOf(it) } },
        startPresenter = { start(SearchParams()) },
        bindings = listOf(
            { courseNavigator.collect(navigation) },
            { pathNavigator.collect(navigation) },
            { courseElementNavigator.collect(navigation) },
            { searchNavigator.collect(navigation) },
        ),
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The listeners are tied to viewLifecycleOwner, so they are dropped with the view and
        // registered again on every onCreateView. A second registration for the same key replaces
        // the first.
        requireActivity().listenToSheets(viewLifecycleOwner, presenter)
        return ComposeView(requireContext()).apply {
            setContent {
                M360Theme {
                    // collectAsStateWithLifecycle stops collecting while the lifecycle is below
                    // STARTED and resumes from the presenter's current value.
                    val uiModel by presenter.uiModel.collectAsStateWithLifecycle()
                    // onBack = null leaves the tab without a back action, and source keeps its
                    // default of null.
                    SearchScreen(presenter, uiModel, onBack = null, analytics = analytics)
                }
            }
        }
    }
}
