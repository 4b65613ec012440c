/*
 * Previews DashboardSummarySection inside the app theme for each UI model from
 * DashboardTrainingProvider, at a fixed 360 dp width.
 */
package com.m360.mobile.managerdashboard.ui.summary

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.PreviewParams

@Composable
fun DashboardSummaryPreviews(
    @PreviewParameter(DashboardTrainingProvider::class) param: PreviewParams.Data<DashboardSummaryUiModel>,
) {
    M360Theme {
        // Both click callbacks are empty, so taps do nothing here.
        DashboardSummarySection(
            param.value(),
            {},
            {},
            Modifier.width(360.dp)
        )
    }
}
