/*
 * Declares the manager dashboard feature flag as a boolean config parameter, on by default and
 * grouped under the Features category.
 */
package com.m360.mobile.managerdashboard.config

import com.m360.mobile.config.core.BooleanConfigParameter

object ManagerDashboardConfig {
    val isManagerDashboardEnabled = BooleanConfigParameter(
        key = "isManagerDashboardEnabled",
        default = true,
        title = "Enable Manager Dashboard",
        description = "When enabled, stats secion will be shown for manager in MyWork tab",
        category = "Features"
    )
}
