/*
 * Drives a path's session selection screen. start records the path id and loads sessions into a
 * StateFlow that moves from Loading to a content or Error model; onRefresh reloads the same way.
 * Each successful fetch caches the session list and the enrollment-plugin flag, which onAction
 * reads to pick how to enroll. Enrollment results either replace the model with an Error or emit a
 * one-off navigation event. start must run before onRefresh or onAction, because only start sets
 * pathId.
 */
package com.m360.mobile.path.ui.sessionselection

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.path.core.entity.PathSessionWithClassrooms
import com.m360.mobile.path.core.interactor.GetSessionsInteractor
import com.m360.mobile.path.core.interactor.RequestEnrollInteractor
import com.m360.mobile.path.core.interactor.SelfEnrollToPathInteractor
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every launch in this class runs in the injected uiScope through delegation, so all the work is
 * cancelled with that scope.
 */
class SessionSelectionPresenter(
    uiScope: CoroutineScope,
    private val getSessionsInteractor: GetSessionsInteractor,
    private val selfEnrollToPath: SelfEnrollToPathInteractor,
    private val requestEnrollInteractor: RequestEnrollInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper,
    private val localeRepository: LocaleRepository,
) : CoroutineScope by uiScope {

    private val _uiModel: MutableStateFlow<SessionSelectionUiModel> =
        MutableStateFlow(SessionSelectionUiModel.Loading)
    val uiModel: KmpStateFlow<SessionSelectionUiModel> = KmpStateFlow(_uiModel)

    /**
     * This has no replay or buffer, so emit waits for active collectors, and an event emitted
     * while nothing collects is lost.
     */
    private val _pathNavigation = MutableSharedFlow<PathNavigation>()
    val pathNavigation: KmpFlow<PathNavigation> = KmpFlow(_pathNavigation)

    private lateinit var pathId: Id<Path>
    /**
     * Only a successful fetch fills this. Until then it is empty, so onAction finds no session and
     * does nothing.
     */
    private var sessions: List<PathSessionWithClassrooms> = emptyList()
    private var isEnrollmentPluginEnabled: Boolean = false

    fun start(pathId: Id<Path>) {
        this.pathId = pathId
        _uiModel.update { SessionSelectionUiModel.Loading }
        launch {
            _uiModel.update { fetchSessions() }
        }
    }

    fun onRefresh() {
        // Only a content model gets isRefreshing. Loading or Error stays as it is until the fetch
        // result replaces it.
        _uiModel.update { currentModel ->
            when (currentModel) {
                is SessionSelectionUiModel.Content -> currentModel.copy(isRefreshing = true)
                else -> currentModel
            }
        }

        launch {
            _uiModel.update { fetchSessions() }
        }
    }

    private suspend fun fetchSessions(): SessionSelectionUiModel {
        return when (val response = getSessionsInteractor(pathId)) {
            is GetSessionsInteractor.Response.Success -> {
                // The cache is updated before the model is built. A later onAction then matches
                // ids against the sessions the user sees.
                sessions = response.sessions
                isEnrollmentPluginEnabled = response.isEnrollmentPluginEnabled
                toUiModel(
                    sessions = response.sessions,
                    locale = localeRepository.getCurrentContentLanguage(),
                    isEnrollmentPluginEnabled = response.isEnrollmentPluginEnabled,
                )
            }

            is GetSessionsInteractor.Response.Failure -> {
                // On failure the cached sessions and plugin flag keep their earlier values.
                SessionSelectionUiModel.Error(
                    errorUiModel = errorUiModelMapper.mapError(response.error),
                )
            }
        }
    }

    /**
     * The helpers called here start their own jobs in the presenter scope. The Job returned here
     * can finish before the enrollment call or navigation does.
     */
    fun onAction(pathSessionId: Id<PathSession>): Job = launch {
        val session = sessions.firstOrNull { it.session.id == pathSessionId } ?: return@launch

        // A session with one of these four modes goes through a request. For example, Managers
        // with the plugin disabled calls onRequestEnroll, which navigates back to the path on
        // success. Any other mode self-enrolls.
        when (session.session.registrationRequest) {
            PathSession.RegistrationRequest.AdminsAndManagers,
            PathSession.RegistrationRequest.Managers,
            PathSession.RegistrationRequest.Instructors,
            PathSession.RegistrationRequest.AdminsCoachesInstructorsManagers,
            -> if (isEnrollmentPluginEnabled) {
                onRequestPluginEnrollment(pathSessionId)
            } else {
                onRequestEnroll(pathSessionId)
            }
            else -> onRegister(pathSessionId)
        }
    }

    /**
     * Success opens slot selection for the same path and session. Failure replaces the whole
     * screen, including the list, with an Error.
     */
    private fun onRegister(pathSessionId: Id<PathSession>): Job = launch {
        when (
            val response = selfEnrollToPath.enroll(
                request = SelfEnrollToPathInteractor.Request(pathId, pathSessionId),
            )
        ) {
            is SelfEnrollToPathInteractor.Response.Success ->
                navigateToSlotSelection(pathSessionId)

            is SelfEnrollToPathInteractor.Response.Failure ->
                _uiModel.update {
                    SessionSelectionUiModel.Error(
                        errorUiModel = errorUiModelMapper.mapError(response.error),
                    )
                }
        }
    }

    private fun onRequestEnroll(pathSessionId: Id<PathSession>): Job = launch {
        when (val response = requestEnrollInteractor(pathSessionId)) {
            is RequestEnrollInteractor.Response.Success -> navigateBackToPathDetail()
            is RequestEnrollInteractor.Response.Failure ->
                _uiModel.update {
                    SessionSelectionUiModel.Error(
                        errorUiModel = errorUiModelMapper.mapError(response.error),
                    )
                }
        }
    }

    private fun onRequestPluginEnrollment(pathSessionId: Id<PathSession>): Job = launch {
        _pathNavigation.emit(PathNavigation.EnrollmentPlugin(pathId.raw, pathSessionId.raw))
    }

    private suspend fun navigateToSlotSelection(pathSessionId: Id<PathSession>) {
        _pathNavigation.emit(PathNavigation.SlotSelection(pathId.raw, pathSessionId.raw))
    }

    private suspend fun navigateBackToPathDetail() {
        _pathNavigation.emit(PathNavigation.BackToPath(pathId.raw))
    }
}
