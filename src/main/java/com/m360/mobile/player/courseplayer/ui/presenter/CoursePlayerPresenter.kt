/*
 * Runs a course player screen. start opens an attempt through the start interactor. After that,
 * each user action becomes a load request whose response is mapped into uiModel, while informative
 * errors go to popupUiModel and screen changes go out on navigation. Only one load request is
 * acted on at a time, because each new request cancels the previous updateContentJob. Rustici
 * courses take their own path: their stored attempt is refreshed before each load, the heartbeat
 * timer is never started for them, and closing while a Rustici element is active first sends an
 * End request instead of stopping.
 */
package com.m360.mobile.player.courseplayer.ui.presenter

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.design.PopupUiModel
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.entity.CantGetNextContentException
import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel
import com.m360.mobile.player.courseplayer.core.interactor.HeartbeatInteractor
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.core.interactor.StartCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.core.interactor.StopCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.core.interactor.helper.RusticiAttemptRefresher
import com.m360.mobile.player.courseplayer.data.mapper.ErrorViewMapper
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModel
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModelMapper
import com.m360.mobile.rustici.core.interactor.CourseContentDownloader
import com.m360.mobile.rustici.core.interactor.RusticiCourseChecker
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrDefault
import com.m360.mobile.util.isFailure
import com.m360.mobile.util.toId
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Every launch runs in uiScope through delegation. As a HeartbeatTimer.Listener, the presenter
 * receives heartbeat errors in onError while the timer it starts keeps running.
 */
class CoursePlayerPresenter(
    uiScope: CoroutineScope,
    private val isOffline: Boolean,
    private val rusticiCourseContentDownloader: CourseContentDownloader,
    private val startCoursePlayer: StartCoursePlayerInteractor,
    private val stopCoursePlayer: StopCoursePlayerInteractor,
    private val loadCoursePlayer: LoadCoursePlayerInteractor,
    private val heartbeatTimer: HeartbeatTimer,
    private val rusticiAttemptRefresher: RusticiAttemptRefresher,
    private val rusticiCourseChecker: RusticiCourseChecker,
    private val uiMapper: CoursePlayerUiModelMapper,
    private val errorMapper: ErrorViewMapper,
    private val coursePlayerRepository: CoursePlayerRepository,
) : CoroutineScope by uiScope, HeartbeatTimer.Listener {

    /**
     * Set only by start. If it is read before start, which close does when given a next step,
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var attemptContext: AttemptContext

    /**
     * Begins as the caller's id, which may be null, and is replaced by the started attempt's id
     * once the start interactor succeeds.
     */
    private var attemptId: Id<Attempt>? = null
    /**
     * Used only to build the Start load request, for the first screen when no element was chosen.
     */
    private var externalContentPlatform: String? = null
    /**
     * Keeps the latest load job so updateContent can cancel it before launching the next one.
     */
    private var updateContentJob: Job? = null

    private val _uiModel = MutableStateFlow<CoursePlayerUiModel>(value = CoursePlayerUiModel.Loading)
    val uiModel: StateFlow<CoursePlayerUiModel> = _uiModel

    /**
     * Null means there is no popup. A StateFlow does not emit a value equal to its current one, so
     * onPopupShown clears it to let an identical popup be shown again later.
     */
    private val _popupUiModel = MutableStateFlow<PopupUiModel?>(value = null)
    val popupUiModel: StateFlow<PopupUiModel?> = _popupUiModel

    /**
     * Has no replay, so a navigation event emitted while nothing collects is not kept for later
     * collectors.
     */
    private val _navigation = MutableSharedFlow<CoursePlayerNavigation>()
    val navigation: SharedFlow<CoursePlayerNavigation> = _navigation

    fun start(
        attemptId: Id<Attempt>?,
        attemptContext: AttemptContext,
        courseElementId: String? = null,
        externalContentPlatform: String?,
        isRetry: Boolean,
    ) {
        this.attemptId = attemptId
        this.attemptContext = attemptContext
        this.externalContentPlatform = externalContentPlatform
        // Shows Loading again on every call, so a retry replaces a previous failure screen.
        _uiModel.value = CoursePlayerUiModel.Loading
        launch {
            // When retrying offline, a Rustici course must have its local course rebuilt over the
            // existing one. If that fails, an informative popup is shown and the attempt is never
            // started, so uiModel stays Loading.
            if (isOffline && isRetry) {
                val isRusticiCourse = isRusticiCourse()

                if (isRusticiCourse) {
                    val courseAssetsPreparationResult = prepareRusticiCourseRetry()

                    if (courseAssetsPreparationResult.isFailure()) {
                        showError(
                            errorStringRes = "error_offline_retry_requires_online_mode",
                            errorLevel = ErrorLevel.INFORMATIVE,
                        )
                        return@launch
                    }
                }
            }

            val request = StartCoursePlayerInteractor.Request(
                attemptId = attemptId,
                attemptContext = attemptContext,
            )
            when (val response = startCoursePlayer.execute(request)) {
                is StartCoursePlayerInteractor.Response.Success -> {
                    // The qualifier writes the property rather than the shadowing parameter, so
                    // later code sees the id the interactor returned.
                    this@CoursePlayerPresenter.attemptId = response.playerAttempt.id.toId()
                    handleSuccess(courseElementId)
                }
                is StartCoursePlayerInteractor.Response.Failure -> {
                    showError(
                        errorStringRes = response.error.toStringRes(),
                        errorLevel = response.error.errorLevel,
                    )
                }
            }
        }
    }

    /**
     * The failure side of the Either carries the Throwable raised while rebuilding the current
     * user's course.
     */
    private suspend fun prepareRusticiCourseRetry(): Either<Unit, Throwable> {
        return rusticiCourseContentDownloader.createCurrentUserCourse(
            attemptContext = attemptContext,
            overridesExistingCourse = true,
        )
    }

    /**
     * With no element id the load starts where the content platform says, otherwise at the chosen
     * element. This is the only load that asks for the heartbeat to be started rather than
     * resumed.
     */
    private suspend fun handleSuccess(startElementId: String?) {
        val request = if (startElementId == null) {
            LoadCoursePlayerInteractor.Request.Start(externalContentPlatform = externalContentPlatform)
        } else {
            LoadCoursePlayerInteractor.Request.Chosen(elementId = startElementId)
        }
        updateContent(
            request = request,
            startsHearbeat = true,
        )
    }

    /**
     * Each user action launches a coroutine that hands the request to updateContent, which cancels
     * any load still in flight.
     */
    fun onQuestionAnswered(courseElementId: String) {
        launch {
            updateContent(
                request = LoadCoursePlayerInteractor.Request.QuestionAnswered(courseElementId),
            )
        }
    }

    fun onNext(courseElementId: String) {
        launch {
            updateContent(
                request = LoadCoursePlayerInteractor.Request.Next(courseElementId),
            )
        }
    }

    fun onCourseElementSelected(courseElementId: String) {
        launch {
            updateContent(
                request = LoadCoursePlayerInteractor.Request.Chosen(courseElementId),
            )
        }
    }

    fun onEndSelected() {
        launch {
            updateContent(
                request = LoadCoursePlayerInteractor.Request.End,
            )
        }
    }

    /**
     * The view calls this once it has displayed the popup.
     */
    fun onPopupShown() {
        _popupUiModel.value = null
    }

    /**
     * Swaps the repository attempt for the refreshed one when the refresher's result yields one,
     * and otherwise leaves it as it is. With no stored attempt it does nothing.
     */
    private suspend fun forceRusticiAttemptRefresh() {
        val attempt = coursePlayerRepository.attempt
        if (attempt == null) {
            return
        }
        val localAttemptToRefresh = rusticiAttemptRefresher.forceAttemptRefresh(attempt).firstOrNull
        if (localAttemptToRefresh == null) {
            return
        }
        coursePlayerRepository.attempt = localAttemptToRefresh
    }

    /**
     * If Next is tapped twice quickly, the first job is cancelled and normally only the second
     * response reaches the UI. Cancellation is cooperative, so a job already past its last
     * suspension point can still finish.
     */
    private fun updateContent(
        request: LoadCoursePlayerInteractor.Request,
        startsHearbeat: Boolean = false,
    ) {
        updateContentJob?.cancel()
        updateContentJob = performUpdateContentJob(
            request = request,
            startsHearbeat = startsHearbeat,
        )
    }

    /**
     * Refreshing the Rustici attempt first makes the load interactor read the latest progress from
     * the repository.
     */
    private fun performUpdateContentJob(
        request: LoadCoursePlayerInteractor.Request,
        startsHearbeat: Boolean = false,
    ): Job = launch {
        if (isRusticiCourse()) {
            forceRusticiAttemptRefresh()
        }
        val response = loadCoursePlayer.execute(request)
        handleLoadCourseResponse(response, startsHearbeat)
    }

    /**
     * Turns each load outcome into a screen, a popup or a close. Which one depends on each error's
     * level, through handleError.
     */
    private suspend fun handleLoadCourseResponse(
        response: LoadCoursePlayerInteractor.Response,
        startsHearbeat: Boolean,
    ) {
        when (response) {
            LoadCoursePlayerInteractor.Response.AttemptCompletedElsewhere -> {
                handleError(error = CoursePlayerError.ATTEMPT_COMPLETED_ELSEWHERE)
            }

            LoadCoursePlayerInteractor.Response.AttemptInProgressElsewhere -> {
                handleError(error = CoursePlayerError.ATTEMPT_IN_PROGRESS_ELSEWHERE)
            }

            LoadCoursePlayerInteractor.Response.MaxDurationReached -> {
                handleError(error = CoursePlayerError.MAX_DURATION_REACHED)
            }

            is LoadCoursePlayerInteractor.Response.MinDurationNotReached -> {
                handleError(
                    error = CoursePlayerError.MIN_DURATION_NOT_REACHED,
                    errorFormatArgs = getMinDurationFormatArg(response.minDuration),
                )
            }

            LoadCoursePlayerInteractor.Response.MissingAnswer -> {
                handleError(error = CoursePlayerError.CONTENT_MISSING)
            }

            LoadCoursePlayerInteractor.Response.MissingContent -> {
                handleError(error = CoursePlayerError.CONTENT_MISSING)
            }

            is LoadCoursePlayerInteractor.Response.Failure -> {
                // When there is no next content, a non-Rustici course shows CONTENT_MISSING. For a
                // Rustici course takeIf yields null, so run closes the player and returns without
                // showing any error.
                when (response.error.cause) {
                    is CantGetNextContentException -> {
                        handleError(
                            error = CoursePlayerError.CONTENT_MISSING.takeIf { !isRusticiCourse() }
                                ?: run {
                                    close()
                                    return
                                },
                        )
                    }

                    else -> handleError(error = CoursePlayerError.UNKNOWN)
                }
            }

            is LoadCoursePlayerInteractor.Response.Success -> {
                // Only non-Rustici courses use the heartbeat. The first load after start starts
                // it, and every later successful load resumes it.
                if (!isRusticiCourse()) {
                    if (startsHearbeat) {
                        heartbeatTimer.start(listener = this)
                    } else {
                        ensureHeartbeatIsResumed()
                    }
                }

                _uiModel.update {
                    uiMapper.map(
                        response = response,
                        isRustici = isRusticiCourse(),
                    )
                }
                // A summary is saved after every successful load, as well as the UI update.
                coursePlayerRepository.saveSummary(uiMapper.mapSummary(response))
            }
        }
    }

    private fun ensureHeartbeatIsResumed() {
        heartbeatTimer.resume()
    }

    /**
     * If mapTimeString returns null the list is empty, and the message is formatted without the
     * duration.
     */
    private fun getMinDurationFormatArg(minDuration: Duration): List<String> {
        return listOfNotNull(uiMapper.mapTimeString(time = minDuration))
    }

    /**
     * A critical error stops the heartbeat before the failure is shown, so no more heartbeats are
     * sent for a dead attempt.
     */
    private fun handleError(
        error: CoursePlayerError,
        errorFormatArgs: List<Any> = emptyList(),
    ) {
        if (error.errorLevel == ErrorLevel.CRITICAL) {
            heartbeatTimer.stop(listener = this)
        }
        showError(
            errorStringRes = error.stringRes,
            errorLevel = error.errorLevel,
            errorFormatArgs = errorFormatArgs,
        )
    }

    /**
     * Returns false while the repository holds no attempt, for example before start succeeds.
     * Offline it waits without limit for the check, online it passes a zero timeout, and a failed
     * check also counts as false.
     */
    private suspend fun isRusticiCourse(): Boolean {
        val attempt = coursePlayerRepository.attempt ?: return false

        return rusticiCourseChecker.execute(
            courseId = attempt.context.courseId,
            timeOut = if (isOffline) Duration.INFINITE else Duration.ZERO,
        ).getOrDefault(false)
    }

    /**
     * With an active Rustici element, the End request lets the content finish the element, and the
     * player is not stopped directly here. Otherwise the attempt is stopped and navigation follows
     * nextStep if one was given.
     */
    fun onClose(nextStep: AttemptNextStep? = null) {
        launch {
            val isRusticiCourse = isRusticiCourse()
            val hasActiveRusiticiElement = getHasActiveRusiticiElement(uiModel.value)

            if (isRusticiCourse && hasActiveRusiticiElement) {
                // Force end of the active Rustici element.
                updateContent(
                    request = LoadCoursePlayerInteractor.Request.End,
                )
            } else {
                close(nextStep)
            }
        }
    }

    /**
     * True only when uiModel is Content and at least one of its RusticiElement pages is active.
     * Loading and failure models give false.
     */
    private fun getHasActiveRusiticiElement(uiModel: CoursePlayerUiModel): Boolean {
        return (uiModel as? CoursePlayerUiModel.Content)
            ?.pages
            ?.filterIsInstance<CoursePlayerUiModel.Content.Page.RusticiElement>()
            ?.takeIf { it.isNotEmpty() }
            ?.any { it.isActive } ?: false
    }

    /**
     * Used as the failure screen's close action. It skips the Rustici End check and stops the
     * attempt directly.
     */
    fun onForceClose() {
        launch {
            close()
        }
    }

    /**
     * Retry is left to the navigation collector, which presumably calls start again with isRetry
     * set.
     */
    fun onRetry() {
        launch {
            _navigation.emit(CoursePlayerNavigation.Retry)
        }
    }

    /**
     * The timer fires once before the stop interactor runs. The timer is stopped only after a
     * successful stop, so after a failure it keeps running and a MAJOR failure screen offers retry
     * or close.
     */
    private suspend fun close(
        nextStep: AttemptNextStep? = null,
    ) {
        heartbeatTimer.fire()
        when (val response = stopCoursePlayer.execute()) {
            is StopCoursePlayerInteractor.Response.Success -> {
                heartbeatTimer.stop(listener = this)

                if (nextStep != null) {
                    // attemptContext must already be set by start here.
                    _navigation.emit(CoursePlayerNavigation.NextStep(nextStep, attemptContext))
                } else {
                    _navigation.emit(CoursePlayerNavigation.Close(response.isAttemptClosedInPlayer))
                }
            }

            is StopCoursePlayerInteractor.Response.Failure -> {
                showError(errorStringRes = "error_failed_to_close_attempt", errorLevel = ErrorLevel.MAJOR)
            }
        }
    }

    /**
     * Spent-time ticks are not used by this presenter.
     */
    override fun onSpentTime(spentTime: Duration) = Unit

    /**
     * Only MAX_DURATION_REACHED stops the timer. Other heartbeat errors are shown while heartbeats
     * go on.
     */
    override fun onError(error: HeartbeatInteractor.Error) {
        if (error == HeartbeatInteractor.Error.MAX_DURATION_REACHED) {
            heartbeatTimer.stop(listener = this)
        }
        showError(
            errorStringRes = error.toStringRes(),
            errorTitleRes = error.toTitleRes(),
            errorLevel = error.errorLevel,
        )
    }

    /**
     * CRITICAL and MAJOR replace the whole screen with a failure model wired to onRetry and
     * onForceClose. INFORMATIVE keeps the current content and only sets a popup, so an
     * offline-retry failure leaves the Loading model behind the popup.
     */
    private fun showError(
        errorStringRes: String,
        errorTitleRes: String? = null,
        errorLevel: ErrorLevel,
        errorFormatArgs: List<Any> = emptyList(),
    ) {
        when (errorLevel) {
            ErrorLevel.CRITICAL, ErrorLevel.MAJOR -> _uiModel.update {
                uiMapper.mapFailed(
                    errorStringRes = errorStringRes,
                    titleStringRes = errorTitleRes,
                    onRetry = ::onRetry,
                    onClose = ::onForceClose,
                    errorLevel = errorLevel,
                    formatArgs = errorFormatArgs,
                )
            }

            ErrorLevel.INFORMATIVE -> _popupUiModel.update {
                errorMapper.mapPopup(
                    errorId = errorStringRes,
                    errorFormatArgs = errorFormatArgs,
                )
            }
        }
    }
}
