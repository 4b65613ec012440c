/*
 * Lists the sessions of a path that the learner can join straight away, and enrols them in the one
 * they choose. start fetches sessions through GetSessionsInteractor and publishes Loading, then
 * Content or Error. onSessionChosen self-enrols and, on success, emits slot selection for that
 * session. onSessionChosen reuses the path id that start stores, so start must come first.
 */
package com.m360.mobile.path.ui.sessionchooser

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.path.core.interactor.GetSessionsInteractor
import com.m360.mobile.path.core.interactor.SelfEnrollToPathInteractor
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.ui.sessionselection.SessionSelectionUiModel
import com.m360.mobile.path.ui.sessionselection.toUiModel
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** A path to replay: the sessions the learner can register to, one chosen enrols them again, then its slots. */
class PathSessionChooserPresenter(
    uiScope: CoroutineScope,
    private val getSessionsInteractor: GetSessionsInteractor,
    private val selfEnrollToPath: SelfEnrollToPathInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper,
    private val localeRepository: LocaleRepository,
) : CoroutineScope by uiScope {
    private val _uiModel = MutableStateFlow<SessionSelectionUiModel>(SessionSelectionUiModel.Loading)
    val uiModel: KmpStateFlow<SessionSelectionUiModel> = KmpStateFlow(_uiModel)

    /**
     * Emissions wait for the collectors and are dropped when nothing is collecting.
     */
    private val _navigation = MutableSharedFlow<PathNavigation>()
    val navigation: KmpFlow<PathNavigation> = KmpFlow(_navigation)

    private lateinit var pathId: Id<Path>

    fun start(pathId: Id<Path>) {
        this.pathId = pathId
        _uiModel.value = SessionSelectionUiModel.Loading
        launch {
            // Only sessions with no registration request and seats not equal to 0 pass, so null
            // seats pass and 0 is dropped. Every session kept therefore maps to Register in
            // toUiModel, whatever the plugin flag says.
            _uiModel.value = when (val response = getSessionsInteractor(pathId)) {
                is GetSessionsInteractor.Response.Success -> toUiModel(
                    response.sessions.filter { it.session.registrationRequest == PathSession.RegistrationRequest.None && it.session.remainingSeats != 0 },
                    localeRepository.getCurrentContentLanguage(),
                    isEnrollmentPluginEnabled = false,
                )
                is GetSessionsInteractor.Response.Failure -> SessionSelectionUiModel.Error(errorUiModelMapper.mapError(response.error))
            }
        }
    }

    /**
     * On failure the session list is replaced by Error, so showing the sessions again takes
     * another start.
     */
    fun onSessionChosen(pathSessionId: Id<PathSession>) = launch {
        when (val response = selfEnrollToPath.enroll(SelfEnrollToPathInteractor.Request(pathId, pathSessionId))) {
            is SelfEnrollToPathInteractor.Response.Success -> _navigation.emit(PathNavigation.SlotSelection(pathId.raw, pathSessionId.raw))
            is SelfEnrollToPathInteractor.Response.Failure -> _uiModel.value = SessionSelectionUiModel.Error(errorUiModelMapper.mapError(response.error))
        }
    }
}
