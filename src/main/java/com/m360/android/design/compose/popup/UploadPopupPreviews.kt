/*
 * Holds two preview lambdas: an upload icon header on a plain white background, and a full
 * UploadPopup sample that UploadPopupPreview renders inside the theme.
 */
package com.m360.android.design.compose.popup

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import com.m360.android.design.R

/**
 * Caches the lambdas used by UploadPopup so one instance is reused on every recomposition.
 */
internal object UploadPopupPreviews {
    /**
     * Both ends of the gradient are white, so the header behind the icon is plain white.
     */
    internal val whiteUploadIconHeader: @Composable BoxScope.() -> Unit = composableLambdaInstance(258865818, false) @Composable { _: BoxScope ->
        IconPopupHeader(
            icon = R.drawable.ic_upload,
            gradientStart = Color.White,
            gradientEnd = Color.White
        )
    } as @Composable BoxScope.() -> Unit

    /**
     * Progress 0.8F reads as 80 percent; the trailing lambda is passed by position and does
     * nothing.
     */
    internal val uploadPopupPreview: @Composable () -> Unit = composableLambdaInstance(-1787265192, false) @Composable {
        // The fifth argument has no name, so it binds by position to onCancel, and UploadPopup
        // turns it into its Cancel button's onClick. modifier keeps its default. With a set
        // fraction rather than null, the bar shows as partly filled instead of running without
        // end.
        UploadPopup(
            title = "La team mobile vers l'infini et au dela",
            progress = 0.8F,
            cancelLabel = "Cancel",
            cancelTag = "cancelButton",
            { }
        )
    } as @Composable () -> Unit
}
