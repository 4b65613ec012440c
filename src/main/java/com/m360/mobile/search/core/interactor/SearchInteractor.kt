/*
 * Runs a search: it reads the stored filter selection, adjusts the filters, page and page size for
 * the kind of request, and fetches quick search hits from the repository. It then loads the full
 * path, course or course element behind each hit, followed by the authors of the loaded paths and
 * courses. A failure in one section or one item is recorded as an error rather than stopping the
 * search. The result is Failure when nothing loaded and an error occurred, Empty when nothing
 * loaded, and otherwise Success carrying any partial errors.
 */
package com.m360.mobile.search.core.interactor

import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.search.core.boundary.FiltersRepository
import com.m360.mobile.search.core.boundary.QuickSearchRepository
import com.m360.mobile.search.core.model.FilterGroup
import com.m360.mobile.search.core.model.FilterSelection
import com.m360.mobile.search.core.model.FilterType
import com.m360.mobile.search.core.model.QuickSearchResult
import com.m360.mobile.search.core.model.SearchCourseElement
import com.m360.mobile.search.core.model.SearchResult
import com.m360.mobile.search.core.model.SearchSection
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.search.core.model.withType
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.combine
import com.m360.mobile.util.getOrDefault
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.toId
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Read-only collaborators only; the interactor keeps no state between calls, so execute can be
 * called repeatedly.
 */
class SearchInteractor(
    private val searchResultsRepository: QuickSearchRepository,
    private val filtersRepository: FiltersRepository,
    private val pathRepository: PathRepository,
    private val userRepository: UserRepository,
    private val courseRepository: CourseRepository,
    private val courseElementRepository: CourseElementRepository,
) {

    companion object {
        /**
         * Page size both request kinds use unless the caller passes another.
         */
        const val DEFAULT_PAGE_SIZE = 10
    }

    suspend fun execute(request: Request): Response {
        // Read once per call; the original selection, not the adjusted requestFilters, supplies
        // filtersCount in every response.
        val filters = filtersRepository.getSelectedFilters()

        // DetailSearch forces the filter type and, with a groupId, replaces all groups with that
        // single group (name left empty); e.g. groupId "g1" turns any stored groups into just
        // [SelectedGroup(g1) to true].
        val (requestFilters, requestPage, requestPageSize) = when (request) {
            is Request.DetailSearch -> Triple(
                filters.copy(
                    selected = filters.selected.withType(request.type),
                    type = request.type,
                    groups = request.groupId?.let { listOf(FilterGroup.SelectedGroup(Id(it), "") to true) } ?: filters.groups
                ),
                request.currentPage,
                request.pageSize,
            )
            is Request.FullSearch -> {
                // request.pageSize is ignored here; e.g. FullSearch(currentPage = 4,
                // oneTypeResults = false) queries page 1 with 3 results.
                if (filters.type == FilterType.All) {
                    // Searching all types shows only a few results per type, on the first page unless one type is shown
                    Triple(
                        filters,
                        if (request.oneTypeResults) request.currentPage else 1,
                        3,
                    )
                } else {
                    // A specific stored type keeps the caller's page and page size.
                    Triple(filters, request.currentPage, request.pageSize)
                }
            }
        }
        // Only a failure of this call fails the whole search; section failures inside a successful
        // result are handled in handleResult.
        return when (val result = searchResultsRepository.getQuickSearchResults(
            query = request.query,
            sort = request.sort,
            filters = requestFilters,
            pageSize = requestPageSize,
            page = requestPage,
        )) {
            is Either.First -> handleResult(filters, request, result.value)
            is Either.Second -> {
                val error = result.value.toM360Error()
                // Reported here, while errors collected in handleResult are returned without being
                // reported.
                error.report()
                Response.Failure(
                    filtersCount = filters.count(),
                    error = error,
                )
            }
        }
    }

    /**
     * Loaded items of one section plus the errors met while loading them.
     */
    private data class ResourceResult<R>(
        val results: List<R> = emptyList(),
        val errors: List<M360Error>,
    )

    /**
     * Sections load one after another, and users load last because their ids come from the loaded
     * paths and courses.
     */
    private suspend fun handleResult(
        filters: FilterSelection,
        request: Request,
        quickSearchResult: QuickSearchResult,
    ): Response {
        val paths = getPathsWithErrors(quickSearchResult)
        val courses = getCoursesWithErrors(quickSearchResult)
        val activities = getCourseElementsWithErrors(quickSearchResult)
        val users = getUsers(paths.results, courses.results)
        /**
         * Order decides which error a Failure shows: path errors first, then course, activity and
         * user errors.
         */
        val errors = paths.errors + courses.errors + activities.errors + extractUsersError(users)
        /**
         * Users are not counted, so authors alone never make a result non-empty.
         */
        val noResults = paths.results.isEmpty() && courses.results.isEmpty() && activities.results.isEmpty()
        return when {
            // E.g. the path section failed while courses and activities returned no hits: Failure
            // with the path error; with no errors at all the result is Empty instead.
            noResults && errors.isNotEmpty() -> Response.Failure(
                filtersCount = filters.count(),
                error = errors.first()
            )

            noResults -> Response.Empty(filtersCount = filters.count())

            else -> Response.Success(
                query = request.query,
                searchResult = SearchResult(
                    paths = SearchSection.Paths(paths.results, quickSearchResult.paths.getOrNull()?.totalResults ?: 0),
                    courses = SearchSection.Courses(courses.results, quickSearchResult.courses.getOrNull()?.totalResults ?: 0),
                    activities = SearchSection.Activities(
                        activities.results,
                        quickSearchResult.activities.getOrNull()?.totalResults ?: 0,
                    ),
                    users = users.getOrDefault(emptyMap())
                ),
                errors = errors,
                filtersCount = filters.count(),
                filterType = filters.type,
            )
        }
    }

    /**
     * Loads each path hit separately; a hit that fails to load is dropped and its error kept, and
     * a failed section gives an empty list with one error.
     */
    private suspend fun getPathsWithErrors(quickSearchResult: QuickSearchResult): ResourceResult<Path> {
        val errors = mutableListOf<M360Error>()
        val paths = when (val searchPathResult = quickSearchResult.paths) {
            is Either.First -> searchPathResult.value.results.mapNotNull {
                // The one-day freshness is passed to the repository as is.
                val path = pathRepository.getPath(it.originalId.toId(), freshness = 1.toDuration(DurationUnit.DAYS))
                if (path is Either.Second) {
                    errors.add(path.value.toM360Error())
                }
                path.getOrNull()
            }
            is Either.Second -> {
                errors.add(searchPathResult.value.toM360Error())
                emptyList()
            }
        }
        return ResourceResult(paths, errors)
    }

    /**
     * Same pattern as getPathsWithErrors, applied to course hits.
     */
    private suspend fun getCoursesWithErrors(quickSearchResult: QuickSearchResult): ResourceResult<Course> {
        val errors = mutableListOf<M360Error>()
        val courses = when (val searchCourseResult = quickSearchResult.courses) {
            is Either.First -> searchCourseResult.value.results.mapNotNull {
                val course = courseRepository.getCourse(it.originalId.toId(), freshness = 1.toDuration(DurationUnit.DAYS))
                if (course is Either.Second) {
                    errors.add(course.value.toM360Error())
                }
                course.getOrNull()
            }
            is Either.Second -> {
                errors.add(searchCourseResult.value.toM360Error())
                emptyList()
            }
        }
        return ResourceResult(courses, errors)
    }

    /**
     * Unlike paths and courses, each loaded element is wrapped with the hit's name and courseId,
     * because the element alone lacks them.
     */
    private suspend fun getCourseElementsWithErrors(quickSearchResult: QuickSearchResult): ResourceResult<SearchCourseElement> {
        val errors = mutableListOf<M360Error>()
        val courseElements = when (val searchActivityResult = quickSearchResult.activities) {
            is Either.First -> searchActivityResult.value.results.mapNotNull {
                val courseElement = courseElementRepository.getCourseElement(
                    elementType = it.type,
                    elementId = it.originalId.toId(),
                    freshness = 1.toDuration(DurationUnit.DAYS),
                )
                when (courseElement) {
                    is Either.First -> SearchCourseElement(
                        title = it.name,
                        courseId = it.courseId,
                        courseElement = courseElement.value
                    )
                    is Either.Second -> {
                        // Returning null lets mapNotNull drop the failed element while the loop
                        // goes on.
                        errors.add(courseElement.value.toM360Error())
                        null
                    }
                }
            }
            is Either.Second -> {
                errors.add(searchActivityResult.value.toM360Error())
                emptyList()
            }
        }
        return ResourceResult(courseElements, errors)
    }

    /**
     * Path authors are always present; courses without an authorId add nothing.
     */
    private suspend fun getUsers(
        paths: List<Path>,
        courses: List<Course>,
    ): Either<Map<Id<User>, User>, Throwable> {
        val userIds = paths.map { it.authorId } + courses.mapNotNull { it.authorId }
        // toSet asks once per author; e.g. three items by two authors request two users.
        return userIds.toSet().let { userRepository.getUsers(it, freshness = 1.toDuration(DurationUnit.DAYS)) }.combine()
    }

    /**
     * A user lookup failure adds at most one error; success adds none.
     */
    private fun extractUsersError(usersOutcome: Either<Map<Id<User>, User>, Throwable>): List<M360Error> =
        usersOutcome.secondOrNull?.let { listOf(it.toM360Error()) } ?: emptyList()

    /**
     * Fields shared by both request kinds; execute picks the filter handling by subtype.
     */
    sealed class Request {

        abstract val query: String
        abstract val sort: Sort
        abstract val pageSize: Int
        abstract val currentPage: Int

        // Searches one type, optionally limited to one group, with the caller's paging.
        data class DetailSearch(
            override val query: String,
            override val sort: Sort,
            override val pageSize: Int = DEFAULT_PAGE_SIZE,
            override val currentPage: Int = 1,
            val type: FilterType,
            val groupId: String? = null,
        ) : Request()

        // Uses the stored filters as they are; oneTypeResults only matters when the stored type is
        // All.
        data class FullSearch(
            override val query: String,
            override val sort: Sort,
            override val currentPage: Int,
            override val pageSize: Int = DEFAULT_PAGE_SIZE,
            val oneTypeResults: Boolean,
        ) : Request()
    }


    /**
     * Every outcome carries filtersCount so the caller can show the active filter count.
     */
    sealed class Response {
        /**
         * Success may still list errors for sections or items that failed to load.
         */
        data class Success(
            val query: String,
            val searchResult: SearchResult,
            val errors: List<M360Error>,
            val filtersCount: Int,
            val filterType: FilterType,
        ) : Response()

        /**
         * filtersCount defaults to 0, though execute and handleResult always pass it.
         */
        data class Failure(
            val filtersCount: Int = 0,
            val error: M360Error,
        ) : Response()

        /**
         * The search succeeded but no path, course or activity was loaded, with no errors.
         */
        data class Empty(
            val filtersCount: Int,
        ) : Response()
    }
}
