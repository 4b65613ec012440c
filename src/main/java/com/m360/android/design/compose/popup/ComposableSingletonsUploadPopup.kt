package com.m360.android.design.compose.popup

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import com.m360.android.design.R

/**
 * Caches the lambdas used by UploadPopup so one instance is reused on every recomposition.
 */
internal object `ComposableSingletons$UploadPopupKt` {
    /**
     * Icon and background are both white here, so the icon shape may not show against its
     * background.
     */
    internal val lambda_1: @Composable BoxScope.() -> Unit = composableLambdaInstance(258865818, false) @Composable { _: BoxScope ->
        IconPopupHeader(
            iconRes = R.drawable.ic_upload,
            colorIcon = Color.White,
            colorIconBackground = Color.White
        )
    } as @Composable BoxScope.() -> Unit

    /**
     * Progress 0.8F reads as 80 percent; the trailing lambda is passed by position and does
     * nothing.
     */
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(-1787265192, false) @Composable {
        UploadPopup(
            title = "La team mobile vers l'infini et au dela",
            progress = 0.8F,
            cancelButtonText = "Cancel",
            testTag = "cancelButton",
            { }
        )
    } as @Composable () -> Unit
}
