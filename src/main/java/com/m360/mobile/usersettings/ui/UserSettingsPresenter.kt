/*
 * Drives the user settings screen through a UI model state flow and a one-shot navigation flow.
 * The model starts as a placeholder, and start() replaces it with values read from the shared
 * mode, external-link and legal URL interactors. Each toggle handler saves its setting through its
 * interactor, then changes only the affected fields of the current model with copy. Logout shows
 * an overlay and then emits a Login navigation event. All coroutines run in the supplied uiScope,
 * which the class also delegates to as its own scope.
 */
package com.m360.mobile.usersettings.ui

import com.m360.mobile.account.core.interactor.GetLegalUrlsInteractor
import com.m360.mobile.deeplink.core.interactor.ExternalNavigationConfirmationStatusInteractor
import com.m360.mobile.login.core.interactor.LogoutInteractor
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.sharedmode.core.entity.SharedModeStatus
import com.m360.mobile.sharedmode.core.interactor.GetSharedModeStatusInteractor
import com.m360.mobile.sharedmode.core.interactor.SetSharedModeEnabledInteractor
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserSettingsPresenter(
    private val uiScope: CoroutineScope,
    private val getSharedModeStatus: GetSharedModeStatusInteractor,
    private val setSharedModeEnabledInteractor: SetSharedModeEnabledInteractor,
    private val getLegalUrlsInteractor: GetLegalUrlsInteractor,
    private val logoutInteractor: LogoutInteractor,
    private val externalLinkConfirmationStatusInteractor: ExternalNavigationConfirmationStatusInteractor,
) : CoroutineScope by uiScope {

    /**
     * Seeded with the placeholder so collectors get a value before start() finishes loading.
     */
    private val _uiModel = MutableStateFlow(buildLoadingUiModel())
    val uiModel = KmpStateFlow(_uiModel)

    /**
     * With no replay or buffer, a Login emitted while nothing collects is dropped.
     */
    private val _navigation = MutableSharedFlow<LoginNavigation.Login>()
    val navigation = KmpFlow(_navigation)

    fun start() {
        launch {
            // The lambda ignores the current value and replaces the whole model with freshly
            // loaded data.
            _uiModel.update { buildUiModel() }
        }
    }

    /**
     * Placeholder values: shared mode off, auto-open off and no legal links.
     */
    private fun buildLoadingUiModel(): UserSettingsUiModel =
        UserSettingsUiModel(
            sharedModeStatus = SharedModeStatus.Deactivated,
            automaticallyOpenExternalLinks = false,
            privacyPolicyUrl = null,
            mobileTermsOfUseUrl = null,
            platformTermsOfUseUrl = null,
            moderationCharterUrl = null,
        )

    /**
     * The three reads run one after another. If the legal URLs fail, the model keeps the shared
     * mode and link values and leaves all four links null.
     */
    private suspend fun buildUiModel(): UserSettingsUiModel {
        val sharedModeStatus = getSharedModeStatus().status
        val isOpenExternalUrlAutomaticallyEnabled =
            when (val response = externalLinkConfirmationStatusInteractor.status()) {
                is ExternalNavigationConfirmationStatusInteractor.Response.Success -> response.automaticallyOpenExternalLink
            }
        return when (val response = getLegalUrlsInteractor.execute()) {
            is GetLegalUrlsInteractor.Response.Success -> UserSettingsUiModel(
                sharedModeStatus = sharedModeStatus,
                automaticallyOpenExternalLinks = isOpenExternalUrlAutomaticallyEnabled,
                privacyPolicyUrl = response.privacyPolicyUrl,
                mobileTermsOfUseUrl = response.mobileTermsOfUseUrl,
                platformTermsOfUseUrl = response.platformTermsOfUseUrl,
                moderationCharterUrl = response.moderationCharterUrl,
            )
            is GetLegalUrlsInteractor.Response.Failure -> UserSettingsUiModel(
                sharedModeStatus = sharedModeStatus,
                automaticallyOpenExternalLinks = isOpenExternalUrlAutomaticallyEnabled,
                privacyPolicyUrl = null,
                mobileTermsOfUseUrl = null,
                platformTermsOfUseUrl = null,
                moderationCharterUrl = null,
            )
        }
    }

    fun onSharedModeEnabled(enabled: Boolean) {
        setSharedModeEnabledInteractor.setEnabled(
            SetSharedModeEnabledInteractor.Request(enabled)
        )
        // Enabling also raises sharedModeActivated for a one-time message. Disabling leaves that
        // flag as it was.
        if (enabled) {
            _uiModel.update { it.copy(sharedModeStatus = SharedModeStatus.Activated, sharedModeActivated = true) }
        } else {
            _uiModel.update { it.copy(sharedModeStatus = SharedModeStatus.Deactivated) }
        }
    }

    fun onExternalLinksAutomaticallyOpen(enabled: Boolean) {
        // The model changes only after the stored preference update returns.
        launch {
            externalLinkConfirmationStatusInteractor.update(enabled)
            _uiModel.update { it.copy(automaticallyOpenExternalLinks = enabled) }
        }
    }

    /**
     * Clears the one-time flag set on enabling, so the message is not shown again.
     */
    fun onSharedModeEnabledMessageShown() {
        _uiModel.update { it.copy(sharedModeActivated = false) }
    }

    /**
     * Returns the launched Job. The overlay is not cleared here, and the navigation carries the
     * logout result's firstOrNull as next.
     */
    fun onDisconnect() = launch {
        _uiModel.update { it.copy(showLoadingOverlay = true) }
        val next = logoutInteractor.logout().firstOrNull
        _navigation.emit(LoginNavigation.Login(openDrawer = true, next = next))
    }
}
