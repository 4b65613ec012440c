/*
 * Shows the correction detail screen by collecting the presenter's UI model as Compose state and
 * handing it, along with presenter and activity callbacks, to CorrectionDetailPage. Each callback
 * is wrapped in remember, keyed on the presenter or the activity, so the same lambda instance is
 * kept across recompositions.
 */
package com.m360.android.validations.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember

internal class CorrectionDetailActivityContent(
	private val activity: CorrectionDetailActivity,
) {
	@Composable
	operator fun invoke() {
		// The page recomposes each time uiModel emits a new value.
		val childSurfaceState = activity.presenter.uiModel.collectAsState()
		val presenter = activity.presenter

		// onStart reads activity.presenter and elementId when it is called, not when it is
		// remembered.
		CorrectionDetailPage(
			childSurfaceState = childSurfaceState,
			onExit = remember(presenter) { presenter::onExit },
			onStart = remember(activity) {
				{ activity.presenter.start(activity.elementId) }
			},
			onBackClicked = remember(presenter) { presenter::onBackClicked },
			onFinish = remember(activity) { activity::finish },
			onFormClicked = remember(presenter) { presenter::onFormClicked },
			onHelpClicked = remember(presenter) { presenter::onHelpClicked },
			onHomeClicked = remember(presenter) { presenter::onHomeClicked },
			onMenuClicked = remember(presenter) { presenter::onMenuClicked },
			onProfileClicked = remember(presenter) { presenter::onProfileClicked },
		)
	}
}
