/*
 * Preview states for the summary section: loading, a 64% completion summary and the empty summary.
 */
package com.m360.mobile.managerdashboard.ui.summary

import com.m360.android.util.ui.PreviewParams

internal class DashboardTrainingProvider : PreviewParams<DashboardSummaryUiModel>(
    { DashboardSummaryUiModel.Loading },
    { mapSome(64f) },
    { mapEmpty() },
)
