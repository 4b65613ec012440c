/*
 * Supplies five preview cases, each pairing a dashboard UI model with a flag.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import com.m360.android.util.ui.PreviewParams

/**
 * Only the default model is paired with the flag set to true.
 */
internal class DashboardModelProvider : PreviewParams<Pair<DashboardUiModel, Boolean>>(
    Data { default() to false },
    Data { default() to true },

    Data { loading() to false },
    Data { error() to false },
    Data { empty() to false },
)
