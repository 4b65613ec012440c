/*
 * Passes the upload error and the presenter's remove and retry callbacks to animatedBanner.
 */
package com.m360.android.forum.ui.forum.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun ForumFragment.FailedUploadBanner(uploadError: String) {
    // Both lambdas are remembered per fragment, so recomposition reuses the same instances.
    val onRemove = remember(this) { { presenter.onRemoveAttachment() } }
    val onRetry = remember(this) { { presenter.onRetryAttachmentUpload() } }

    animatedBanner(
        uploadError,
        onRemove,
        onRetry,
    )
}
