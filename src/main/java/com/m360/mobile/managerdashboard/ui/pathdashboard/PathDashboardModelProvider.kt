/*
 * Supplies four preview states for the path dashboard. Each is paired with a flag that is true
 * only for the variant that carries reminder users.
 */
package com.m360.mobile.managerdashboard.ui.pathdashboard

import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.managerdashboard.ui.pathdashboard.view.defaultUsers

internal class PathDashboardModelProvider : PreviewParams<Pair<PathDashboardUiModel, Boolean>>(
    { default to false },
    { default.copy(reminders = defaultUsers.value()) to true },
    { loading to false },
    { error() to false },
)
