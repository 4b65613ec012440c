/*
 * Drives the external links screen. start resets the state to Loading and fetches the links in the
 * given scope, then publishes Empty, Content or a generic Error on uiModel. Clicks and dismissal
 * go out as events on navigation, which the screen collects to open a URL or to close.
 */
package com.m360.mobile.externallink.ui

import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.externallink.core.UserExternalLinksRepository
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class UserExternalLinksPresenter(
    private val scope: CoroutineScope,
    private val repository: UserExternalLinksRepository,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<ExternalLinkListUiModel>(ExternalLinkListUiModel.Loading)
    val uiModel: KmpStateFlow<ExternalLinkListUiModel> = KmpStateFlow(_uiModel)

    /** A link to open, or [Close]. */
    private val _navigation = MutableSharedFlow<Navigation>()
    /**
     * The shared flow has no replay and no buffer, so an event emitted while nothing collects is
     * dropped.
     */
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    data object Close : Navigation()

    fun start() {
        _uiModel.value = ExternalLinkListUiModel.Loading
        launch {
            // Any failure maps to the same generic error, and its cause is not kept.
            _uiModel.value = repository.getExternalLinks().fold(
                onFirst = { links ->
                    if (links.isEmpty()) ExternalLinkListUiModel.Empty
                    else ExternalLinkListUiModel.Content(links.map { ExternalLinkUiModel(it.title, it.url, it.icon) })
                },
                onSecond = { ExternalLinkListUiModel.Error(ErrorUiModel.generic) },
            )
        }
    }

    /**
     * Launched in the presenter's scope, so the emission stops if that scope is cancelled.
     */
    fun onLinkClick(link: ExternalLinkUiModel) = launch { _navigation.emit(ExternalNavigation.Url(link.url)) }

    fun onDismiss() = launch { _navigation.emit(Close) }
}
