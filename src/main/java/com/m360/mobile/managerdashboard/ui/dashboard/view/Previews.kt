/*
 * Declares a light-and-dark preview annotation and exposes the shared sample row default to other
 * preview code.
 */
package com.m360.mobile.managerdashboard.ui.dashboard.view

import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.m360.mobile.managerdashboard.ui.item.default

@PreviewLightDark
internal annotation class LightAndDarkPreview

internal fun getSampleSimpleListDashboardListItem() = default
