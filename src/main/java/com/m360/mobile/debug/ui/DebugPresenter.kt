/*
 * Keeps the debug screen's state in one StateFlow and sends one-off navigation events on a
 * SharedFlow. start fills the model from the platform. Each click handler then copies the model
 * with a new page, menu flag or locale. Every handler that leaves the screen or acts closes the
 * edit menu first, and navigation events are emitted from a coroutine in the screen's scope.
 */
package com.m360.mobile.debug.ui

import com.m360.mobile.debug.core.DebugPlatform
import com.m360.mobile.debug.ui.model.BatchDebugNavigation
import com.m360.mobile.debug.ui.model.DebugAction
import com.m360.mobile.debug.ui.model.DebugUiModel
import com.m360.mobile.debug.ui.model.PluginNavigation
import com.m360.mobile.landing.navigation.LandingNavigation
import com.m360.mobile.richtext.navigation.RichTextNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.network.UrlConfigProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The debug screen: a menu (build config, clear data, landing, app inbox, locale) and the
 * [DebugAction] cards this screen can trigger.
 */
class DebugPresenter(
    scope: CoroutineScope,
    private val platform: DebugPlatform,
    private val urlConfigProvider: UrlConfigProvider,
) : CoroutineScope by scope {

    private val _uiModel = MutableStateFlow(DebugUiModel())
    val uiModel: KmpStateFlow<DebugUiModel> = KmpStateFlow(_uiModel)

    /**
     * The flow has no replay, so an event emitted while nothing collects is lost. emit also
     * suspends while collectors are busy, which is why navigate launches it.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    /**
     * onLocaleChanged checks new locales against the list copied here.
     */
    fun start() {
        _uiModel.value = DebugUiModel(
            buildConfig = platform.buildConfig,
            locales = platform.locales,
            selectedLocale = platform.currentLocale,
            actions = listOf(DebugAction.PluginWebview, DebugAction.BatchDebug, DebugAction.RichTextDebug),
        )
    }

    fun onBackClicked() = _uiModel.update { it.copy(page = DebugUiModel.Page.Menu, isEditMenuOpen = false) }

    fun onEditMenuClicked() = _uiModel.update { it.copy(isEditMenuOpen = !it.isEditMenuOpen) }

    fun onBuildConfigClicked() = _uiModel.update { it.copy(page = DebugUiModel.Page.BuildConfig, isEditMenuOpen = false) }

    /**
     * The installation id is read on every open, so a push setup done later shows on the next
     * visit.
     */
    fun onAppInboxDebugClicked() = _uiModel.update {
        it.copy(page = DebugUiModel.Page.AppInbox, isEditMenuOpen = false, appInboxInstallationId = platform.appInboxInstallationId)
    }

    fun onClearDataClicked() {
        _uiModel.update { it.copy(isEditMenuOpen = false) }
        platform.clearData()
    }

    fun onLocaleChanged(locale: String) {
        // A locale that is not offered is ignored. An offered one goes to the platform before the
        // model shows it.
        if (locale !in uiModel.value.locales) return
        platform.setLocale(locale)
        _uiModel.update { it.copy(selectedLocale = locale) }
    }

    fun onLandingClicked() = navigate(LandingNavigation())

    /** The mock plugin page of the web app; the screen adds the path and session ids. */
    fun onPluginClicked() = navigate(PluginNavigation(urlConfigProvider.urlConfig.appUrl + PLUGIN_MOCK_PATH))

    fun onBatchClicked() = navigate(BatchDebugNavigation)

    fun onRichTextDebugClicked() = navigate(RichTextNavigation.RichTextDebug)

    private fun navigate(navigation: Navigation) {
        _uiModel.update { it.copy(isEditMenuOpen = false) }
        launch { _navigation.emit(navigation) }
    }

    private companion object {
        /**
         * Appended to appUrl by plain concatenation, so a trailing slash on appUrl gives a double
         * slash.
         */
        const val PLUGIN_MOCK_PATH = "/plugin-hosting/examplecorp/#/enrollment"
    }
}
