/*
 * Drives a course-picking screen: start stores the group ids and current selection, fetches the
 * course ids for those groups and their titles, then loads course details in pages of 20 into a
 * state flow that the UI observes. Search text is debounced by 500 ms and filters the already
 * fetched ids by title, which restarts the paged load. Toggling the selection re-maps the cached
 * courses, and onNext emits navigation only when a course is selected. All work is launched in the
 * injected UI scope, and start must run first because groupIds is lateinit.
 */
package com.m360.mobile.challenge.ui.creation.course.presenter

import com.m360.mobile.challenge.core.interactor.GetChallengeCreationCoursesInteractor
import com.m360.mobile.challenge.ui.creation.ChallengeCreationCourseNavigation
import com.m360.mobile.challenge.ui.creation.course.model.ChallengeCreationCourseUiModel
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.interactor.GetCourseTitlesInteractor
import com.m360.mobile.course.core.interactor.GetCoursesInteractor
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ChallengeCreationCoursePresenter(
    uiScope: CoroutineScope,
    private val uiModelMapper: ChallengeCreationCourseUiModelMapper,
    private val getCourses: GetChallengeCreationCoursesInteractor,
    private val getCoursesInteractor: GetCoursesInteractor,
    private val getCourseTitlesInteractor: GetCourseTitlesInteractor,
) : CoroutineScope by uiScope {

    private val _uiModel: MutableStateFlow<ChallengeCreationCourseUiModel> =
        MutableStateFlow(ChallengeCreationCourseUiModel.Loading)
    /**
     * Read by getCourseIds; touching it before start throws UninitializedPropertyAccessException.
     */
    internal lateinit var groupIds: List<Id<Group>>
    /**
     * The full id list for the groups, or null when the fetch failed or hasn't run yet; search
     * always filters this list, never a previous search result.
     */
    internal var courseIds: List<Id<Course>>? = null
    var selectedCourseId: Id<Course>? = null
    /**
     * Mapped courses loaded so far; their count is the paging offset into courseIdsToLoad, and
     * null means a load has just been restarted.
     */
    private var courses: List<TrainingUiModel>? = null
    val uiModel = KmpStateFlow(_uiModel)
    private val searchText = MutableSharedFlow<String>()
    private val _courseValidatedNavigation = MutableSharedFlow<ChallengeCreationCourseNavigation>()
    val courseValidatedNavigation = KmpFlow(_courseValidatedNavigation)
    internal var searchTextJob: Job? = null
    private var loadCoursesJob: Job? = null
    internal var courseIdsToLoad = emptyList<Id<Course>>()
    internal var courseTitles = emptyMap<Id<Course>, String>()

    fun start(groupIds: List<Id<Group>>, courseId: Id<Course>?) {
        this.groupIds = groupIds
        this.selectedCourseId = courseId
        observeSearchTextFlow()
        startCourseLoading()
    }

    private fun observeSearchTextFlow() {
        launch {
            // Typing "a", "ab" and "abc" within 500 ms yields only "abc", and each new query
            // cancels the previous filtering job.
            searchText.debounce(500.milliseconds).collect { query ->
                searchTextJob?.cancel()
                searchTextJob = launch {
                    // Keep only the courses whose title matches the search text
                    val filteredCourseIds = if (query.isBlank()) {
                        courseIds
                    } else {
                        // Matching is a case-insensitive substring on the title; ids with no
                        // fetched title never match, so if titles failed to load, any non-blank
                        // query gives an empty list.
                        courseIds?.filter { courseTitles[it]?.contains(query, ignoreCase = true) == true }
                    }
                    // A non-blank query that matches nothing shows an empty Content instead of
                    // NoCourses.
                    loadCourses(filteredCourseIds, isFilteringTitles = query.isNotBlank())
                }
            }
        }
    }

    fun onSearchTextChanged(newValue: String) {
        launch { searchText.emit(newValue) }
    }

    fun onCourseSelectionChanged(courseId: Id<Course>) {
        // Tapping the course that is already selected clears the selection.
        selectedCourseId = if (selectedCourseId == courseId) null else courseId
        refreshUiModel()
    }

    private fun refreshUiModel() {
        courses?.let { courses ->
            _uiModel.value = uiModelMapper.map(courses, selectedCourseId)
        }
    }

    fun onRetry() {
        startCourseLoading()
    }

    private fun startCourseLoading() {
        launch {
            // Order matters, because getCourseTitles reads the courseIds assigned here.
            courseIds = getCourseIds()
            courseTitles = getCourseTitles()
            loadCourses(courseIds)
        }
    }

    internal suspend fun loadCourses(courseIds: List<Id<Course>>?, isFilteringTitles: Boolean = false) {
        // Waits for any earlier paging to stop so it can't append pages to the list reset below.
        loadCoursesJob?.cancelAndJoin()
        courseIdsToLoad = emptyList()
        // Setting courses to null also resets the paging offset to zero.
        courses = null
        _uiModel.value = ChallengeCreationCourseUiModel.Loading
        loadCoursesJob = launch {
            when {
                courseIds == null -> showFailure()
                courseIds.isEmpty() -> showNoCourses(isFilteringTitles)
                else -> {
                    courseIdsToLoad = courseIds
                    loadNextCourses()
                }
            }
        }
    }

    private suspend fun getCourseIds(): List<Id<Course>>? {
        val request = GetChallengeCreationCoursesInteractor.Request(groupIds)
        val response = getCourses.get(request)
        return when (response) {
            is GetChallengeCreationCoursesInteractor.Response.Success -> response.courseIds
            is GetChallengeCreationCoursesInteractor.Response.Failure -> null
        }
    }

    private suspend fun getCourseTitles(): Map<Id<Course>, String> {
        val courseIds = courseIds ?: return emptyMap()
        val request = GetCourseTitlesInteractor.Request(courseIds)
        val response = getCourseTitlesInteractor.get(request)
        val courseTitles = when (response) {
            is GetCourseTitlesInteractor.Response.Success -> response.courseTitles
            is GetCourseTitlesInteractor.Response.Failure -> null
        }
        // A title failure becomes an empty map, so only search is affected, not the course list.
        return courseTitles ?: emptyMap()
    }

    internal fun showFailure() {
        courseIdsToLoad = emptyList()
        _uiModel.value = ChallengeCreationCourseUiModel.Failure
    }

    internal fun showNoCourses(isFilteringTitles: Boolean) {
        if (isFilteringTitles) {
            courses = emptyList()
            // Keeps the screen in its content state with an empty list, passing whether a course
            // is still selected.
            _uiModel.value = ChallengeCreationCourseUiModel.Content(emptyList(), selectedCourseId != null)
        } else {
            courseIdsToLoad = emptyList()
            _uiModel.value = ChallengeCreationCourseUiModel.NoCourses
        }
    }

    internal suspend fun loadNextCourses() {
        // Returns null once every id has been loaded, which ends the recursion below.
        val courseIds = getNextCourseIdsToLoad() ?: return
        val response = getCoursesInteractor.get(GetCoursesInteractor.Request(courseIds))
        // Stops when the presenter's scope, which this class delegates to, is no longer active.
        if (!isActive) return
        when (response) {
            is GetCoursesInteractor.Response.Success -> {
                val courses = uiModelMapper.mapCourses(response.courses, response.authors)
                append(courses)
                // Recurses for the next page; with 45 ids the pages are 20, 20 and 5, after which
                // drop(45) leaves nothing.
                loadNextCourses()
            }
            is GetCoursesInteractor.Response.Failure -> _uiModel.value = ChallengeCreationCourseUiModel.Failure
        }
    }

    // Courses are loaded in pages of 20
    private fun getNextCourseIdsToLoad(): List<Id<Course>>? =
        courseIdsToLoad.drop(courses.orEmpty().size)
            .take(20)
            .takeIf(List<*>::isNotEmpty)

    private fun append(courses: List<TrainingUiModel>) {
        // Each page re-maps the whole list, so the UI shows it growing page by page.
        this.courses = this.courses.orEmpty() + courses
        refreshUiModel()
    }

    /**
     * Returns the launched Job; without a selection nothing is emitted.
     */
    fun onNext() = launch {
        val courseId = selectedCourseId
        if (courseId != null) {
            _courseValidatedNavigation.emit(ChallengeCreationCourseNavigation(courseId))
        }
    }
}
