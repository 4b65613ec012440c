/*
 * Renders the activity's external links list. It collects the presenter's UI model as Compose
 * state and passes retry, link-click and dismiss callbacks built from the activity and its
 * presenter.
 */
package com.m360.android.externallink.ui.list

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class UserExternalLinksContent(
    private val activity: UserExternalLinksActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val uiModel = activity.presenter.uiModel.collectAsState()
        // Each callback is remembered against its key, so recomposition reuses the same instance.
        // The opener and dismiss handlers are rebuilt only when the presenter instance changes.
        val onRetry = remember(activity) {
            ExternalLinkRetry(activity)
        }
        val onLinkClick = remember(activity.presenter) {
            ExternalLinkOpener(activity.presenter)
        }
        val onDismiss = remember(activity.presenter) {
            ExternalLinkDismiss(activity.presenter)
        }
        ExternalLinkListView(
            uiModel = uiModel,
            onRetry = onRetry,
            onLinkClick = onLinkClick,
            onDismiss = onDismiss,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
