/*
 * Adapts an ErrorUiModel to the generic PlaceholderView by passing its title, message, image and
 * action label through.
 */
package com.m360.android.design.compose.placeholder

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.design.ErrorUiModel

/** Shows an error as a placeholder whose action, if the error has one, runs [onRetry]. */
@Composable
fun ErrorPlaceholderView(
    error: ErrorUiModel,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // No retryIcon is passed, so PlaceholderView's default for it applies.
    PlaceholderView(
        title = error.title,
        description = error.message,
        icon = error.image,
        modifier = modifier,
        retryAction = error.actionLabel,
        onRetry = onRetry,
    )
}

/**
 * Rendered once for each size that PlacePreviews declares.
 */
@PlacePreviews
@Composable
private fun ErrorPlaceholderViewPreview() = M360Theme { PlaceholderPreviews.ErrorPlaceholderViewPreviews.errorPlaceholderOnSurface() }
