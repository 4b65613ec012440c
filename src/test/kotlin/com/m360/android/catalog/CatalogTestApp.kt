package com.m360.android.catalog

import android.app.Activity
import com.m360.android.search.navigation.ContextSearchNavigator
import com.m360.android.ui.course.CourseTestApp
import com.m360.mobile.catalog.di.catalogCommonModule
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.di.pathCommonModule
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.player.navigation.CommonCourseElementNavigator
import com.m360.mobile.player.navigation.CourseElementNavigation
import com.m360.mobile.search.di.searchCommonModule
import com.m360.mobile.search.navigation.SearchNavigator
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.di.Factory
import com.m360.stub.ApiStandIn
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import kotlin.time.Duration

/**
 * Discover's and search's modules as KoinInitializer joins them, on top of the course screen's
 * (signed in as user-1). Paths come with their feature: path-1 only, which user-1 hasn't started.
 */
class CatalogTestApp(standIn: ApiStandIn) {
    val course = CourseTestApp(standIn)
    val navigations = mutableListOf<com.m360.mobile.util.navigation.Navigation>()

    init {
        loadKoinModules(
            listOf(
                catalogCommonModule(),
                searchCommonModule(Factory<SearchNavigator> { (activity: Activity) -> ContextSearchNavigator(activity) }),
                pathCommonModule(),
                module {
                    factory<CommonCourseElementNavigator> {
                        object : CommonCourseElementNavigator { override fun navigate(navigation: CourseElementNavigation) { navigations += navigation } }
                    }
                    factory<PathRepository> {
                        val path = Path(Id("path-1"), Id("user-1"), "Safety path", null, emptyList())
                        object : PathRepository {
                            override suspend fun getPath(pathId: Id<Path>, freshness: Duration) =
                                if (pathId == path.id) Success(path) else Failure(NoSuchElementException())
                            override suspend fun getPaths(pathIds: List<Id<Path>>, freshness: Duration) = Success(pathIds.associateWith { path })
                            override suspend fun getPathTracking(pathId: Id<Path>, userId: Id<User>, freshness: Duration) =
                                Failure(NoSuchElementException())
                            override suspend fun getOptimisticPaths(pathIds: List<Id<Path>>, freshness: Duration) = error("unused")
                            override suspend fun requestEnroll(sessionId: Id<PathSession>) = error("unused")
                            override suspend fun getRequirements(pathId: Id<Path>) = error("unused")
                            override suspend fun getSessions(pathId: Id<Path>) = error("unused")
                            override suspend fun selfEnroll(sessionId: Id<PathSession>) = error("unused")
                            override suspend fun getSession(sessionId: Id<PathSession>) = error("unused")
                        }
                    }
                },
            ),
        )
    }
}

/** The TextView showing [text] in the activity's views (cards drawn by view holders), if any. */
fun Activity.textView(text: String): android.widget.TextView? {
    fun android.view.View.all(): Sequence<android.view.View> =
        sequenceOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())
    return window.decorView.all().filterIsInstance<android.widget.TextView>().firstOrNull { it.text.toString() == text }
}
