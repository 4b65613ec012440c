/*
 * Loads the course to play for an attempt context and publishes the result as a state flow of UI
 * models. Navigation events go out on a separate shared flow. start must run first, because it
 * sets the lateinit context that every load reads. Each successful load records the attempt id,
 * its language, the SCORM flag and any newer context. A later language selection sends those
 * values to the update interactor and then reloads the course.
 */
package com.m360.mobile.player.course.ui

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.player.analytics.PlayerAnalytics
import com.m360.mobile.player.course.core.interactor.LoadCourseToPlayInteractor
import com.m360.mobile.player.course.core.interactor.UpdateLanguageInteractor
import com.m360.mobile.player.course.navigation.PlayerCourseNavigation
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.M360Error

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CoursePresenter(
    uiScope: CoroutineScope,
    private val uiModelMapper: CourseUiModelMapper,
    private val courseToPlayLoader: LoadCourseToPlayInteractor,
    private val updateLanguageInteractor: UpdateLanguageInteractor,
    private val localeRepository: LocaleRepository,
    private val errorUiModelMapper: ErrorUiModelMapper,
    private val playerAnalytics: PlayerAnalytics,
) : CoroutineScope by uiScope {

    private val _uiModel: MutableStateFlow<CourseUiModel> = MutableStateFlow(CourseUiModel.Loading)
    val uiModel: KmpStateFlow<CourseUiModel> = KmpStateFlow(_uiModel)

    /**
     * With no replay, a redirect emitted while nothing is collecting is not kept for collectors
     * that arrive later.
     */
    private val _navigation: MutableSharedFlow<PlayerCourseNavigation> = MutableSharedFlow()
    val navigation: KmpFlow<PlayerCourseNavigation> = KmpFlow(_navigation)

    private var attemptId: Id<Attempt>? = null
    private var attemptLanguage: String? = null
    private var overriddenLanguage: String? = null
    private var isScorm: Boolean = false

    /**
     * Calling onLanguageSelected before start reaches a load that reads this property before it is
     * set, which throws.
     */
    private lateinit var attemptContext: AttemptContext

    fun start(
        attemptContext: AttemptContext,
        shouldRetry: Boolean,
    ) {
        this.attemptContext = attemptContext
        // Resetting to Loading lets a retry after an error show progress instead of the old error.
        _uiModel.value = CourseUiModel.Loading
        launch { loadCourse(shouldRetry) }
    }

    private suspend fun loadCourse(shouldRetry: Boolean = false) {
        // Both languages start as null, so the first load sends false. If the attempt loaded in
        // "en" and the user picks "fr", the flag is true until a reload returns an attempt whose
        // language is "fr".
        val response = courseToPlayLoader.load(
            LoadCourseToPlayInteractor.Request(
                attemptContext,
                shouldRetry,
                // true when a language other than the attempt's has been selected
                attemptLanguage != overriddenLanguage,
            ),
        )
        when (response) {
            is LoadCourseToPlayInteractor.Response.Success -> {
                logAmplitudeEvent(response.course)
                attemptId = response.attempt?.id
                attemptLanguage = response.attempt?.language
                isScorm = response.course.isScorm
                // The attempt's own context, when present, replaces the one given to start for
                // later loads and for mapping.
                response.attempt?.context?.let { attemptContext -> this.attemptContext = attemptContext }
                _uiModel.value = response.mapToUiModel()
            }
            is LoadCourseToPlayInteractor.Response.RedirectToPath -> {
                redirectToPath(response.pathId.raw, response.mandatoryReplay)
            }
            is LoadCourseToPlayInteractor.Response.Failure -> _uiModel.value = response.error.mapToUiModel()
        }
    }

    private suspend fun redirectToPath(pathId: String, isMandatoryReplay: Boolean) {
        _navigation.emit(
            PlayerCourseNavigation.RedirectToPath(
                pathId = pathId,
                isMandatoryReplay = isMandatoryReplay,
            ),
        )
    }

    /**
     * The mapped context is the response attempt's context, or the presenter's when the attempt
     * has none. Connection is mandatory only when options exist and mark offline mode unsupported;
     * null options give false.
     */
    private fun LoadCourseToPlayInteractor.Response.Success.mapToUiModel() =
        uiModelMapper.getContentUiModel(
            course = course,
            courseStats = courseStats,
            author = author,
            attempt = attempt,
            context = attemptContext ?: this@CoursePresenter.attemptContext,
            options = attemptOptions,
            connectionMandatory = attemptOptions?.isOfflineModeSupported == false,
            isCourseDownloadable = isCourseDownloadable(),
            isCourseDownloaded = isCourseDownloaded(),
            currentContentLanguage = localeRepository.getCurrentContentLanguage(),
        )

    private fun M360Error.mapToUiModel(): CourseUiModel {
        val error = errorUiModelMapper.mapError(this, "error_network_title", "course_network_error_message")
        return CourseUiModel.Error(error)
    }

    fun onLanguageSelected(language: String) {
        selectLanguage(language)
    }

    private fun selectLanguage(language: String) {
        // The steps run in order: show Loading, apply the language, store the override, then
        // reload. Storing the override before the reload lets that request carry the
        // changed-language flag.
        launch {
            _uiModel.value = CourseUiModel.Loading
            updateLanguageInteractor.execute(UpdateLanguageInteractor.Request(language, attemptId, isScorm))
            overriddenLanguage = language
            loadCourse()
        }
    }

    private fun logAmplitudeEvent(course: Course) {
        playerAnalytics.onPlayTraining(course.id.raw)
    }
}
