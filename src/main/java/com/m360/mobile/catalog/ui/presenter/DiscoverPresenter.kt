/*
 * Drives the Discover screen. It loads the catalog sections for the current group, publishes them
 * as a DiscoverUiModel state, then fetches each training section's items one section at a time and
 * patches them into that state. Loads start from start, loadWithGroupId or onRefresh, and each one
 * cancels the previous loadJob so that only the newest load writes the state. User taps on
 * carousel links, see-all, trainings and search become Navigation or Alert events on shared flows.
 * The selected groupId is shared by the load requests and by every navigation target built here.
 */
package com.m360.mobile.catalog.ui.presenter

import com.m360.mobile.catalog.core.entity.CatalogSectionContent
import com.m360.mobile.catalog.core.entity.CatalogTraining
import com.m360.mobile.catalog.core.interactor.GetDiscoverInteractor
import com.m360.mobile.catalog.core.interactor.GetDiscoverItemsInteractor
import com.m360.mobile.catalog.ui.model.DiscoverSectionId
import com.m360.mobile.catalog.ui.model.DiscoverSectionUiModel
import com.m360.mobile.catalog.ui.model.DiscoverUiModel
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.design.TrainingType
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.monitoring.Monitor
import com.m360.mobile.monitoring.monitor
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.search.navigation.SearchNavigation
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.log.report
import com.m360.mobile.util.navigation.HomeTab
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.ui.Strings
import io.ktor.http.Url
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Scope delegation makes every launch here run in uiScope, so cancelling that scope stops pending
 * loads and event emissions.
 */
class DiscoverPresenter(
    uiScope: CoroutineScope,
    private val getDiscoverInteractor: GetDiscoverInteractor,
    private val getDiscoverItemsInteractor: GetDiscoverItemsInteractor,
    private val discoverUiModelMapper: DiscoverUiModelMapper,
    private val errorModelMapper: ErrorUiModelMapper,
    private val localeRepository: LocaleRepository,
    private val processDeepLinkInteractor: ProcessDeepLinkInteractor,
    private val discoverAnalytics: DiscoverAnalytics,
) : CoroutineScope by uiScope {

    /**
     * Group whose Discover content is shown. Null selects the NoGroup request and is passed as a
     * null groupId in navigation. loadWithGroupId compares against it to skip reloading the same
     * group.
     */
    private var groupId: Id<Group>? = null

    /**
     * Handle of the running load. Every new load cancels it first so a slower earlier response
     * cannot overwrite newer state.
     */
    private var loadJob: Job? = null

    private val _uiModel = MutableStateFlow<DiscoverUiModel>(DiscoverUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    /**
     * Created with no replay or extra buffer, so an alert emitted while nobody collects is
     * dropped, not kept for a later collector.
     */
    private val _alert = MutableSharedFlow<Alert>()
    val alert = KmpFlow(_alert)

    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation = KmpFlow(_navigation)

    data class Alert(val alert: String, val url: String? = null)

    /**
     * Always reloads, even for the same group. With forceRefresh the request uses zero freshness;
     * otherwise it uses the one-day FRESHNESS.
     */
    fun start(groupId: Id<Group>?, forceRefresh: Boolean) {
        loadWithGroupId(groupId = groupId, forceRefresh = forceRefresh, forceLoad = true)
    }

    /**
     * Loads only when the group changes. For example, calling it with null while groupId is
     * already null does nothing.
     */
    fun loadWithGroupId(groupId: Id<Group>?) {
        loadWithGroupId(groupId = groupId, forceLoad = false, forceRefresh = false)
    }

    /**
     * Content stays visible with its loading flag set; any other state goes back to Loading. The
     * group is unchanged and the reload always forces a refresh.
     */
    fun onRefresh() {
        _uiModel.update {
            when (it) {
                is DiscoverUiModel.Loading,
                is DiscoverUiModel.Empty,
                is DiscoverUiModel.Error,
                is DiscoverUiModel.OfflineContent,
                    -> DiscoverUiModel.Loading

                is DiscoverUiModel.Content -> it.copy(loading = true)
            }
        }
        // Cancel before relaunching so the earlier load's ensureActive stops it from applying its
        // response.
        loadJob?.cancel()
        loadJob = load(forceRefresh = true)
    }

    /**
     * Handles a carousel deep link. Success and UrlNotSupported emit from a nested launch; the
     * other outcomes emit directly in the outer coroutine.
     */
    fun onCarouselNavigation(urlString: String) {
        launch {
            when (val response = processDeepLinkInteractor.execute(ProcessDeepLinkInteractor.Request(Url(urlString)))) {
                is ProcessDeepLinkInteractor.Response.Success -> launch { _navigation.emit(response.navigation) }
                is ProcessDeepLinkInteractor.Response.UrlNotSupported -> launch {
                    // The alert carries the URL returned in the response so the UI can offer it.
                    _alert.emit(Alert(Strings.get("error_occurred"), response.url.toString()))
                }
                is ProcessDeepLinkInteractor.Response.ExpiredDeepLink -> _alert.emit(
                    Alert(
                        Strings.get("deep_link_expired_link"),
                    ),
                )

                is ProcessDeepLinkInteractor.Response.LoginNeeded,
                is ProcessDeepLinkInteractor.Response.LogoutNeeded,
                    -> {
                    // Carousel links are not expected to need login or logout, so this is
                    // reported, and the user still gets a generic error alert.
                    report(Error("Should not have links requiring logout or login from carousel $urlString"))
                    _alert.emit(
                        Alert(Strings.get("error_occurred")),
                    )
                }

                is ProcessDeepLinkInteractor.Response.ResourceNotVisible -> _alert.emit(
                    Alert(
                        Strings.get("deep_link_no_access"),
                    ),
                )

                is ProcessDeepLinkInteractor.Response.Failure -> _alert.emit(
                    Alert(
                        errorModelMapper.mapError(
                            response.error,
                        ).message,
                    ),
                )
            }
        }
    }

    /**
     * Turns a section into quick-search filters, always scoped to the current group. Sections
     * without a see-all target log an error and return null.
     */
    private fun DiscoverSectionUiModel.handleSeeAllNavigation(): SearchNavigation.Quick? {
        return when (val sectionId = sectionId) {
            DiscoverSectionId.Courses, DiscoverSectionId.Paths -> {
                val trainingType = if (sectionId == DiscoverSectionId.Courses) {
                    "COURSE"
                } else if (sectionId == DiscoverSectionId.Paths) {
                    "PATH"
                } else throw IllegalStateException("Inconsistency in handleDiscoverMoreNavigation section switching")
                // For example, Courses in group g1 gives Quick(groupId = g1's raw value, type =
                // "COURSE").
                SearchNavigation.Quick(groupId = groupId?.raw, type = trainingType)
            }

            // News opens search sorted by recency instead of filtering by type.
            DiscoverSectionId.News -> SearchNavigation.Quick(groupId = groupId?.raw, sort = "MostRecent")
            is DiscoverSectionId.Skill -> SearchNavigation.Quick(groupId = groupId?.raw, tagIds = listOf(sectionId.skillId))
            is DiscoverSectionId.ExternalCatalog -> SearchNavigation.Quick(groupId = groupId?.raw, type = "COURSE", catalogId = sectionId.catalogId)
            is DiscoverSectionId.Custom -> SearchNavigation.Quick(groupId = groupId?.raw, tagIds = sectionId.skillIds)
            // These sections have no see-all destination. The error is logged only when a printer
            // exists and ERROR is loggable, then null means no navigation.
            DiscoverSectionId.Carousel, DiscoverSectionId.Favorites, DiscoverSectionId.MostViewed, DiscoverSectionId.Offline -> {
                val printer = Logger.printer
                if (printer != null && printer.isLoggable(Logger.Level.ERROR)) {
                    printer.log(
                        Logger.Level.ERROR,
                        Logger.outerClassSimpleNameInternalOnlyDoNotUseKThxBye(this),
                        null,
                        "$sectionId does not have DiscoverMore",
                    )
                }
                null
            }
        }
    }

    /**
     * Analytics fire before navigation. For Carousel, Favorites, MostViewed and Offline there is
     * neither an analytics event nor navigation.
     */
    fun onSeeAllClick(section: DiscoverSectionUiModel.Trainings) {
        val searchNavigation = section.handleSeeAllNavigation()
        when (section.sectionId) {
            DiscoverSectionId.News -> discoverAnalytics.onNewTrainingItemsSeeAllTapped()
            DiscoverSectionId.Courses -> discoverAnalytics.onCoursesSeeAllTapped()
            DiscoverSectionId.Paths -> discoverAnalytics.onPathsSeeAllTapped()
            is DiscoverSectionId.Skill -> discoverAnalytics.onTagSectionSeeAllTapped()
            is DiscoverSectionId.Custom -> discoverAnalytics.onCustomTrainingSectionWidgetSeeAllTapped()
            is DiscoverSectionId.ExternalCatalog -> discoverAnalytics.onExternalContentTapped()

            DiscoverSectionId.Carousel,
            DiscoverSectionId.Favorites,
            DiscoverSectionId.MostViewed,
            DiscoverSectionId.Offline,
            -> {
                // nothing
            }
        }
        // Emitting in a new coroutine keeps this click handler non-suspending.
        searchNavigation?.let { n ->
            launch { _navigation.emit(n) }
        }
    }

    /**
     * Opens a course or path from the training's id. Both destinations are tagged with the
     * Discover tab and the current group.
     */
    fun onTrainingClick(trainingUiModel: TrainingUiModel) {
        val trainingId = trainingUiModel.trainingId

        launch {
            when (trainingId.type) {
                TrainingType.COURSE -> {
                    _navigation.emit(
                        CourseNavigation.FreeCourse(
                            courseId = trainingId.id,
                            fromTab = HomeTab.Discover,
                            groupId = groupId?.raw,
                        ),
                    )
                }

                TrainingType.PATH -> _navigation.emit(
                    PathNavigation.Path(
                        pathId = trainingId.id,
                        fromTab = HomeTab.Discover,
                        groupId = groupId?.raw,
                    ),
                )
            }
        }
    }

    /**
     * Returns the launched Job; search opens scoped to the current group.
     */
    fun onSearchSelected() = launch {
        _navigation.emit(SearchNavigation.Quick(groupId = groupId?.raw))
    }

    /**
     * Skips the load when the group is unchanged and the load is not forced. The old job is
     * cancelled before groupId changes, and the state resets to Loading before the new job starts.
     */
    private fun loadWithGroupId(groupId: Id<Group>?, forceRefresh: Boolean, forceLoad: Boolean) {
        if (this.groupId == groupId && !forceLoad) {
            return
        }
        loadJob?.cancel()
        this.groupId = groupId
        _uiModel.value = DiscoverUiModel.Loading
        loadJob = load(forceRefresh = forceRefresh)
    }

    /**
     * The request is built inside the coroutine, so it uses the groupId current when the coroutine
     * runs. The whole load is wrapped in a monitor named DiscoverPresenter.start.
     */
    private fun load(forceRefresh: Boolean) = launch {
        Monitor.delegate.monitor("DiscoverPresenter.start") {
            val freshness = if (forceRefresh) Duration.ZERO else FRESHNESS
            val response = getDiscoverInteractor.load(getRequest(freshness = freshness))
            // If a newer load cancelled this job while the interactor ran, this throws and the
            // stale response is never applied.
            ensureActive()
            handleLoadResponse(response = response, freshness = freshness)
        }
    }

    private suspend fun handleLoadResponse(
        response: GetDiscoverInteractor.Response,
        freshness: Duration,
    ) {
        when (response) {
            is GetDiscoverInteractor.Response.Failure -> {
                // The error model's action button retries through onRefresh.
                val model = discoverUiModelMapper.map(response.error)
                    .copy(onActionClicked = { onRefresh() })
                _uiModel.value = DiscoverUiModel.Error(model)
            }

            is GetDiscoverInteractor.Response.Success -> {
                // The mapper receives the previous sections only when the state is already
                // Content; otherwise it gets null.
                _uiModel.value = discoverUiModelMapper.map(
                    sections = response.sections,
                    groupId = groupId,
                    currentLanguage = localeRepository.getCurrentContentLanguage(),
                    current = (_uiModel.value as? DiscoverUiModel.Content)?.sections,
                )
                // Keeps only sections whose content is Trainings, as (sectionId, trainings) pairs
                // in response order, for the item fetch.
                val contents = response.sections.mapNotNull { section ->
                    if (section.content is CatalogSectionContent.Trainings) {
                        section.sectionId to section.content.trainings
                    } else {
                        null
                    }
                }
                loadTrainings(
                    freshness = freshness,
                    contents = contents,
                )
            }

            is GetDiscoverInteractor.Response.Offline -> {
                // Offline mode has a single downloaded list. Its items are requested with an
                // infinite threshold under the Offline section id.
                _uiModel.value = discoverUiModelMapper.map(response)
                loadTrainings(
                    freshness = Duration.INFINITE,
                    contents = listOf(DiscoverSectionId.Offline to response.downloadedTraining),
                )
            }
        }
    }

    private fun getRequest(freshness: Duration): GetDiscoverInteractor.Request {
        // A local copy lets the mutable property be smart-cast to non-null.
        val groupId = groupId
        return if (groupId != null) {
            GetDiscoverInteractor.Request.ByGroup(
                groupId = groupId,
                freshness = freshness,
            )
        } else {
            GetDiscoverInteractor.Request.NoGroup(freshness = freshness)
        }
    }

    /**
     * Sections are fetched sequentially and the state is updated after each one, so they fill in
     * progressively. A section with no trainings is sent to update with null, which changes
     * nothing.
     */
    private suspend fun loadTrainings(
        freshness: Duration,
        contents: List<Pair<DiscoverSectionId, List<CatalogTraining>>>,
    ) {
        contents.forEach { (id, trainings) ->
            if (trainings.isNotEmpty()) {
                val request = GetDiscoverItemsInteractor.Request(
                    trainings = trainings,
                    refreshThreshold = freshness,
                )
                val discoverItems = getDiscoverItemsInteractor.load(request)
                // Any result that is not Success leaves the section as the first mapping produced
                // it.
                update(id, discoverItems.getOrNull())
            } else {
                update(id, null)
            }
        }
    }

    /**
     * Only a Success response changes state. Content replaces the sections whose id matches.
     * OfflineContent replaces its whole training list whatever the id. Empty, Error and Loading
     * ignore late results, for example after a refresh reset the state to Loading.
     */
    private fun update(
        sectionId: DiscoverSectionId,
        response: GetDiscoverItemsInteractor.Response?,
    ) {
        if (response is GetDiscoverItemsInteractor.Response.Success) {
            when (val model = _uiModel.value) {
                is DiscoverUiModel.Content -> {
                    val updated = model.sections
                        .map { s ->
                            if (s.sectionId != sectionId) {
                                s
                            } else {
                                discoverUiModelMapper.map(s, response)
                            }
                        }
                    // The updated list goes into the first constructor parameter of the copy; the
                    // other Content fields are kept.
                    _uiModel.value = model.copy(updated)
                }

                is DiscoverUiModel.OfflineContent -> {
                    _uiModel.value = model.copy(
                        trainings = discoverUiModelMapper.mapTrainingToDiscoverItem(response),
                    )
                }

                is DiscoverUiModel.Empty,
                is DiscoverUiModel.Error,
                is DiscoverUiModel.Loading,
                    -> Unit
            }
        }
    }

    companion object {
        /**
         * On a normal load, cached Discover data younger than one day is acceptable; a forced
         * refresh uses zero instead.
         */
        private val FRESHNESS = 1.toDuration(DurationUnit.DAYS)
    }
}
