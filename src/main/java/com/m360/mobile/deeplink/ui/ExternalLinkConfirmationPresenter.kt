/*
 * Drives the sheet shown before a web page opens. start loads the sign-in state and the stored
 * preference into uiModel. onSettingUpdate changes the answer locally only. onConfirm emits the
 * Browser navigation and then saves the answer. All work runs in the given scope.
 */
package com.m360.mobile.deeplink.ui

import com.m360.mobile.deeplink.core.interactor.ExternalNavigationConfirmationStatusInteractor
import com.m360.mobile.deeplink.core.interactor.ExternalNavigationConfirmationStatusInteractor.Response
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.ui.ExternalLinkConfirmationUiModel.Answer
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Asks before the page at the started url opens. The ticked "remember my choice" is stored only
 * when the user confirms, so a cancelled sheet changes nothing.
 */
class ExternalLinkConfirmationPresenter(
    private val scope: CoroutineScope,
    private val externalNavigationConfirmationStatusInteractor: ExternalNavigationConfirmationStatusInteractor,
) : CoroutineScope by scope {
    /**
     * start must be called before onConfirm, because onConfirm emits whatever url holds.
     */
    private var url = ""

    /**
     * Shown until the status loads: no remember option, and the always-ask answer.
     */
    private val _uiModel = MutableStateFlow(ExternalLinkConfirmationUiModel(showRememberMyChoice = false, answer = Answer.ALWAYS_ASK))
    val uiModel: KmpStateFlow<ExternalLinkConfirmationUiModel> = KmpStateFlow(_uiModel)

    /**
     * With no replay or buffer, emit waits for collectors. A navigation emitted while nobody
     * collects is lost.
     */
    private val _navigation = MutableSharedFlow<ExternalNavigation>()
    val navigation: KmpFlow<ExternalNavigation> = KmpFlow(_navigation)

    fun start(url: String) {
        this.url = url
        launch {
            // Only a Success replaces the model; any other response leaves the initial state in
            // place.
            when (val status = externalNavigationConfirmationStatusInteractor.status()) {
                is Response.Success -> _uiModel.update {
                    ExternalLinkConfirmationUiModel(
                        showRememberMyChoice = status.isLoggedIn,
                        answer = if (status.automaticallyOpenExternalLink) Answer.ALWAYS_OPEN else Answer.ALWAYS_ASK,
                    )
                }
            }
        }
    }

    fun onSettingUpdate(alwaysOpen: Boolean) {
        // Only the model changes here; nothing is stored until onConfirm.
        _uiModel.update { it.copy(answer = if (alwaysOpen) Answer.ALWAYS_OPEN else Answer.ALWAYS_ASK) }
    }

    /** Opens the page in the browser without asking again, then stores the choice of a signed-in user. */
    fun onConfirm() {
        // Read before launch, so the answer saved is the one shown at the tap.
        val uiModel = _uiModel.value
        launch {
            _navigation.emit(ExternalNavigation.Browser(url))
            // A signed-out user's choice is never stored, since the option was not shown to them.
            if (uiModel.showRememberMyChoice) {
                externalNavigationConfirmationStatusInteractor.update(uiModel.answer == Answer.ALWAYS_OPEN)
            }
        }
    }
}
